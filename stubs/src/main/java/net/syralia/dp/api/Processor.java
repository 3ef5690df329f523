/* Stand-in for the host's API: a processor keeping the rules added to it. */
package net.syralia.dp.api;

import java.util.ArrayList;
import java.util.List;

import net.syralia.dp.apicomp.ProcessorRule;

public class Processor {
    private final List<ProcessorRule> rules = new ArrayList<ProcessorRule>();

    public void add(ProcessorRule rule) {
        rules.add(rule);
    }

    public List<ProcessorRule> getRules() {
        return rules;
    }
}
