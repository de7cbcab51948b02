package app.ui;

/**
 * Keeps only the fetcher it is given, in a final field set once here.
 */
public class StringModelLoader implements c.b.a.q.c_2<String, c.b.a.m.k.e.b_2> {
    public final j.a.a.a.d_2 fetcher;

    public StringModelLoader(ImageViewerAdapter imageViewerAdapter, j.a.a.a.d_2 fetcher) {
        this.fetcher = fetcher;
    }
}
