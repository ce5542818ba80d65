package ads;

/**
 * An ad unit whose show ends in a reward result.
 */
public interface RewardAd extends AdUnit {
}
