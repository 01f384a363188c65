package hec2.fia.computations;

// TODO gap: written from its callers; give it its real behaviour
public class Event {
    private java.util.Date peakTime;
    private java.util.Date eventDate;
    public Event() {}
    public float getUndefinedValue() { return 0f; }
    public float getArrivalTime() { return 0f; }
    public float getDepth() { return 0f; }
    public float getDepthVelocity() { return 0f; }
    public java.time.Duration getDuration() { return null; }
    public float getWaterSurfaceElevation() { return 0f; }
    public int getGroundElevation() { return 0; }
    public float getArrivalTimeAtGroundElevation() { return 0f; }
    public java.util.Date getPeakTime() { return peakTime; }
    public java.time.Duration getDurationAtGroundLevel() { return null; }
    public java.util.Date getEventDate() { return eventDate; }
    public void setDuration(java.lang.Object a0) {}
    public void setDurationAtGroundLevel(java.lang.Object a0) {}
    public void setGroundElevation(float a0) {}
    public void setDepth(java.lang.Object a0) {}
    public void setWaterSurfaceElevation(java.lang.Object a0) {}
    public void setArrivalTime(java.lang.Object a0) {}
    public void setArrivalTimeAtGroundElevation(java.lang.Object a0) {}
    public void setEventDate(java.util.Date a0) { this.eventDate = a0; }
    public void setDepthVelocity(java.lang.Object a0) {}
    public void setPeakTime(java.util.Date a0) { this.peakTime = a0; }
}
