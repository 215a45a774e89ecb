/*
 * Server-facing event names: AppQualityManager sends name(), so renaming a constant changes what
 * is reported.
 */
package com.game.usdk.manager;

/**
 * Quality events of the ad plug-in; the name is what the server receives.
 */
public enum AppQualityEvent {
    AD_LOAD_TOBID_GET_AD_CONFIG_SUCCESS,
    AD_LOAD_TOBID_GET_AD_CONFIG_FAILED,
    AD_FAXING_GET_AD_ARGS_START,
    AD_FAXING_GET_AD_ARGS_SUCCESS,
    AD_FAXING_GET_AD_ARGS_SUCCESS_NO_CODE,
    AD_FAXING_GET_AD_ARGS_FAILED
}
