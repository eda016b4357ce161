package cn.bratevik.bp.model;

/**
 * Base of UserMsg: a user as an admin manages it, keyed by saasId and userNo.
 */
public class UserAdm extends UserNo {

}
