package org.eventb.core.ast;

/**
 * Stand-in for Event-B core's formula factory (not served here): only handed
 * on to the types of the operator arguments.
 */
public final class FormulaFactory {
}
