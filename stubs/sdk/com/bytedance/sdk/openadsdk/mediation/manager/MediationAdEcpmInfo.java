/*
 * Stand-in for the GroMore/Pangle ad SDK (com.bytedance.sdk.openadsdk, not served by any registry):
 * the bidding info of a shown ad; fields the stand-in has no value for are null or 0.
 */
package com.bytedance.sdk.openadsdk.mediation.manager;

import java.util.Map;

public class MediationAdEcpmInfo {
    private final String sdkName;
    private final String slotId;
    private final String ecpm;

    public MediationAdEcpmInfo(String sdkName, String slotId, String ecpm) {
        this.sdkName = sdkName;
        this.slotId = slotId;
        this.ecpm = ecpm;
    }

    public String getSdkName() { return sdkName; }

    public String getCustomSdkName() { return null; }

    public String getSlotId() { return slotId; }

    public String getLevelTag() { return null; }

    public String getEcpm() { return ecpm; }

    public int getReqBiddingType() { return 0; }

    public String getErrorMsg() { return null; }

    public String getRequestId() { return null; }

    public String getRitType() { return null; }

    public String getSegmentId() { return null; }

    public String getChannel() { return null; }

    public String getSubChannel() { return null; }

    public String getAbTestId() { return null; }

    public String getScenarioId() { return null; }

    public Map<String, String> getCustomData() { return null; }
}
