/*
 * Application categories: SYSTEM plus APP and FUNC variants for SYS, COMM and SAAS.
 */
package cn.bratevik.bp.enums;

public enum AppType {

    SYSTEM,

    SYS_APP,
    SYS_FUNC,

    COMM_APP,
    COMM_FUNC,

    SAAS_APP,
    SAAS_FUNC,

}
