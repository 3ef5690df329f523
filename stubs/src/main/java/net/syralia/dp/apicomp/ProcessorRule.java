/* Stand-in for the host's API: a rule of a processor, a predicate with its action. */
package net.syralia.dp.apicomp;

import net.syralia.dp.appproto.XMLAction;

public class ProcessorRule {
    private final XMLAction action;

    public ProcessorRule(SimplePredicate predicate, XMLAction action) {
        this.action = action;
    }

    public XMLAction getAction() {
        return action;
    }
}
