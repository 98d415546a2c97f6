package de.brarotro.core.command;

/**
 * What probcli's get_theory_mapping_targets/2 gives: the tags that a theory
 * mapping may name, and its default mappings.
 */
public final class GetTheoryMappingTargetsCommand {

	/**
	 * A tag that a mapping may name.
	 */
	public static final class Target {

		/** The tag. */
		public final String tag;

		/** The number of the arguments. */
		public final int arity;

		private final String description;

		public Target(final String tag, final int arity, final String description) {
			this.tag = tag;
			this.arity = arity;
			this.description = description;
		}

		/** The text describing the tag. */
		public String description() {
			return description;
		}

	}

	/**
	 * probcli's default tag for an operator of a name and number of arguments.
	 */
	public static final class Default {

		/** The name of the operator. */
		public final String operator;

		/** The number of the arguments. */
		public final int arity;

		/** The type of the arguments: "any", "integer" or "real". */
		public final String argType;

		/** The tag. */
		public final String tag;

		public Default(final String operator, final int arity, final String argType, final String tag) {
			this.operator = operator;
			this.arity = arity;
			this.argType = argType;
			this.tag = tag;
		}

	}

	private GetTheoryMappingTargetsCommand() {
		// only the nested classes are used
	}

}
