/*
 * A banner that AdManager shows or hides on the main thread.
 */
package ads;

public interface BannerAd {

    void show();

    void hide();
}
