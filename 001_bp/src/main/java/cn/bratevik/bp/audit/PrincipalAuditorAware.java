/*
 * Gives Spring Data auditing the current user's idName from PrincipalHolder, and falls back to the
 * configured default auditor when PrincipalHolder has no current user.
 */
package cn.bratevik.bp.audit;

import cn.bratevik.bp.auth.Principal;
import cn.bratevik.bp.interceptor.PrincipalHolder;

import java.util.Optional;

import org.springframework.data.domain.AuditorAware;

public class PrincipalAuditorAware implements AuditorAware<String> {

    private final AuditorProps auditorProps;

    public PrincipalAuditorAware(AuditorProps auditorProps) {
        this.auditorProps = auditorProps;
    }

    @Override
    public Optional<String> getCurrentAuditor() {
        return Optional.of(PrincipalHolder.currentUser()
                .map(Principal.User::idName)
                .orElse(auditorProps.getDefaultAuditor()));
    }

}
