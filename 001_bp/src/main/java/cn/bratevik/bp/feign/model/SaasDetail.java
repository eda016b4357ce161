package cn.bratevik.bp.feign.model;

/**
 * A single SaaS as /saas/info answers it.
 */
public class SaasDetail extends SaasInfo {
}
