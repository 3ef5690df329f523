/* Stand-in for the host's API: a predicate of a processor rule. */
package net.syralia.dp.apicomp;

public class SimplePredicate {
}
