package com.videogo.openapi.bean.resp;

/**
 * Device upgrade information
 *
 */
public class EZDeviceUpgradeStatus {

    /**
     * Ugrade progress
     */
    private int upgradeProgress;

    /**
     * Ugrade status
     */
    private int upgradeStatus;

    /**
     * Getter
     *
     * @return Ugrade progress
     */
    public int getUpgradeProgress() {
        return upgradeProgress;
    }

    /**
     * Setter
     * @param upgradeProgress Ugrade progress
     */
    public void setUpgradeProgress(int upgradeProgress) {
        this.upgradeProgress = upgradeProgress;
    }

    /**
     * Getter
     * @return Ugrade status
     */
    public int getUpgradeStatus() {
        return upgradeStatus;
    }

    /**
     * Setter
     * @param upgradeStatus Ugrade status
     */
    public void setUpgradeStatus(int upgradeStatus) {
        this.upgradeStatus = upgradeStatus;
    }

    /**
     * Both fields print as the raw ints last set. Nothing here checks the progress range or maps
     * the status to a meaning.
     */
    @Override
    public String toString() {
        return "EZDeviceUpgradeStatus{" +
                "upgradeProgress=" + upgradeProgress +
                ", upgradeStatus=" + upgradeStatus +
                '}';
    }
}
