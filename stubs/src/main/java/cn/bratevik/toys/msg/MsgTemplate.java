/*
 * Stand-in for the web-toys library (cn.bratevik.toys), which no registry serves. Written from
 * this project's callers.
 */
package cn.bratevik.toys.msg;

import lombok.AllArgsConstructor;
import lombok.Getter;

/**
 * A message template: its name, its text at the provider, and the names of its arguments.
 */
@Getter
@AllArgsConstructor
public class MsgTemplate {

    private final String name;

    private final String tmplValue;

    private final String[] tmplArgs;

}
