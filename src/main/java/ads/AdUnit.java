/*
 * One loadable, showable ad unit that AdManager polls through isReady.
 */
package ads;

/**
 * One ad unit of one network, registered with AdManager.
 */
public interface AdUnit {

    String getUnitId();

    String getNetworkName();

    void loadAd();

    boolean isReady();

    void show();
}
