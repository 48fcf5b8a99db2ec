// Stand-in for an IronSource SDK placement (the ad network is not rebuilt): its name and reward.
package f.f.d.p1;

public class l {
    private final String name;
    private final String rewardName;
    private final int rewardAmount;

    public l(String name, String rewardName, int rewardAmount) {
        this.name = name;
        this.rewardName = rewardName;
        this.rewardAmount = rewardAmount;
    }

    public int d() {
        return rewardAmount;
    }

    public String e() {
        return rewardName;
    }

    @Override
    public String toString() {
        return "placement name: " + name + ", reward name: " + rewardName + ", reward amount: " + rewardAmount;
    }
}
