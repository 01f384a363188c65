/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls, written from those callers. Keeps an author's name (the company, or
 * "Unknown"), organization, phone (the constructor's three strings), second organization line
 * (a division), address, city, state, zip, e-mail and web site; its text is the name.
 */
package hec.model;

public class PluginAuthor {
    private java.lang.String _name, _organization, _phone, _organization2, _addressLine1, _city, _state, _zip, _email, _website;
    public PluginAuthor() {}
    public PluginAuthor(java.lang.String name, java.lang.String organization, java.lang.String phone) { _name = name; _organization = organization; _phone = phone; }
    public void setOrganization2(java.lang.String organization2) { _organization2 = organization2; }
    public void setAddressLine1(java.lang.String addressLine1) { _addressLine1 = addressLine1; }
    public void setCity(java.lang.String city) { _city = city; }
    public void setState(java.lang.String state) { _state = state; }
    public void setZip(java.lang.String zip) { _zip = zip; }
    public void setEmail(java.lang.String email) { _email = email; }
    public void setWebsite(java.lang.String website) { _website = website; }
    public java.lang.String getName() { return _name; }
    public java.lang.String getOrganization() { return _organization; }
    public java.lang.String getPhone() { return _phone; }
    public java.lang.String getOrganization2() { return _organization2; }
    public java.lang.String getAddressLine1() { return _addressLine1; }
    public java.lang.String getCity() { return _city; }
    public java.lang.String getState() { return _state; }
    public java.lang.String getZip() { return _zip; }
    public java.lang.String getEmail() { return _email; }
    public java.lang.String getWebsite() { return _website; }
    @Override
    public java.lang.String toString() { return _name; }
}
