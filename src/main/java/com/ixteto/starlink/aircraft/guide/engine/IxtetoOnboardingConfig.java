/*
 * Holds string names and keys for onboarding hint state, and the integer codes for how an
 * onboarding view is loaded; it has no behavior of its own.
 */
package com.ixteto.starlink.aircraft.guide.engine;

/**
 * 描述--------- ixteto_onboarding的提示配置
 */

public class IxtetoOnboardingConfig {
    public static final String IXTETO_ON_BOARDING = "ixteto_on_boarding";
    public static final String KEY_IXTETO_ON_BOARDING = "key_ixteto_on_boarding";
    public static final String ONBOARDING_CALIBRATION_SUCCESSFUL = "onboarding_calibration_successful";
    public static final String KEY_ONBOARDING_CALIBRATION_SUCCESSFUL = "key_onboarding_calibration_successful";

    /**
     * Key paired with one of the load codes below: 0 normal, 1 first, 2 last.
     */
    public static final String IXTETO_ONBOARDING_VIEW_LOAD_TYPE = "ixteto_onboarding_view_load_type";
    /* 加载方式，首位，中间，最后*/
    public static final int IXTETO_ONBOARDING_LOAD_NORMAL = 0;
    public static final int IXTETO_ONBOARDING_LOAD_FIRST = 1;
    public static final int IXTETO_ONBOARDING_LOAD_LAST = 2;

}
