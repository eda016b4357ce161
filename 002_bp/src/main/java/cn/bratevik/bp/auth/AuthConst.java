package cn.bratevik.bp.auth;

/**
 * PERMIT_TYPE and PERMIT_ROLE are String.format templates taking exactly one %s argument.
 */
public interface AuthConst {

    /**
     * that any user(include anonymous) can access it.
     */
    String PERMIT_ALL = "permitAll";

    /**
     * that any operator(include super-operator) can access it.
     */
    String PERMIT_USER = "permitUser";

    /**
     * like 'permit[type=worker]'
     */
    String PERMIT_TYPE = "permit[type=%s]";

    /**
     * like 'permit[role=admin]'
     */
    String PERMIT_ROLE = "permit[role=%s]";

}
