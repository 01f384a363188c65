package hec2.fia.computations;

// TODO gap: written from its callers; give it its real behaviour
public interface DataProvider<T, Z> {
    T getData(Z id);
}
