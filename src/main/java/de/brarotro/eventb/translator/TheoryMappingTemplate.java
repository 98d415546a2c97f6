package de.brarotro.eventb.translator;

import de.brarotro.core.command.GetTheoryMappingTargetsCommand.Default;
import de.brarotro.core.command.GetTheoryMappingTargetsCommand.Target;
import de.brarotro.eventb.translator.TheoryMappingFiles.AxiomaticOperator;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;
import java.util.TreeMap;

/**
 * The text of a theory mapping file: every axiomatic operator is mapped when
 * ProB has a default for it, and the list of the possible tags follows.
 */
public final class TheoryMappingTemplate {

	/**
	 * Shown in the header of every new file, and in place of the tag list when the tags are
	 * unknown.
	 */
	private static final String URL = "https://prob.hhu.de/w/index.php?title=Event-B_Theories";

	/**
	 * Either list may be null, meaning unknown, so every method that reads one checks it for null
	 * first.
	 */
	private final List<Target> targets;
	private final List<Default> defaults;

	/**
	 * @param targets the possible tags, or {@code null} when this ProB does
	 *        not provide them
	 * @param defaults ProB's default mappings, or {@code null} when they are
	 *        not known
	 */
	public TheoryMappingTemplate(final List<Target> targets, final List<Default> defaults) {
		this.targets = targets;
		this.defaults = defaults;
	}

	/**
	 * A new file's content: the defaults for the given operators, and the possible tags.
	 */
	public String newFile(final String theoryName, final String projectName,
			final List<AxiomaticOperator> operators, final String date) {
		final StringBuilder out = new StringBuilder();
		out.append("// ProB mapping file for the theory ").append(theoryName)
				.append(" of the project ").append(projectName)
				.append(", created by ProB for Rodin on ").append(date).append(".\n");
		out.append("// Each line maps an axiomatic operator or type of the theory to a construct of ProB:\n");
		out.append("//   operator \"Name\" internal {Tag}\n");
		out.append("// The tag can also be a B formula between dollar signs; for an operator with arguments\n");
		out.append("// it must be a lambda expression or set comprehension, e.g.\n");
		out.append("//   operator \"mod2\" internal {$%(x,y).(x:INTEGER & y:INTEGER | x mod y)$}\n");
		out.append("// Lines starting with // are comments. The possible tags are listed at the end.\n");
		out.append("// More information: ").append(URL).append('\n');
		out.append('\n');
		appendOperators(out, operators);
		appendTags(out);
		return out.toString();
	}

	/**
	 * The additions for the unmapped operators of an existing file; {@code null}
	 * when there are none.
	 */
	public String additions(final List<AxiomaticOperator> operators, final Set<String> mapped, final String date) {
		// An operator counts as mapped when its name is in the set, whatever its tag is, so an
		// existing line is never changed or repeated.
		final List<AxiomaticOperator> missing = new ArrayList<>();
		for (final AxiomaticOperator operator : operators) {
			if (!mapped.contains(operator.name)) {
				missing.add(operator);
			}
		}
		if (missing.isEmpty()) {
			return null;
		}
		final StringBuilder out = new StringBuilder();
		// The leading newline keeps the added text apart from the file's last line, since it is
		// meant to be appended at the end.
		out.append("\n// Added by ProB for Rodin on ").append(date)
				.append(": the axiomatic operators and types without a line above.\n");
		appendOperators(out, missing);
		return out.toString();
	}

	private void appendOperators(final StringBuilder out, final List<AxiomaticOperator> operators) {
		for (final AxiomaticOperator operator : operators) {
			out.append("// ").append(signature(operator)).append('\n');
			final List<Default> found = defaultsFor(operator);
			// The chosen default becomes an active line; the other defaults found only matter when
			// none of them fits.
			final Default chosen = choose(operator, found);
			if (chosen != null) {
				out.append(line(operator.name, chosen.tag)).append(" // ProB's default");
				final Target target = target(chosen.tag);
				if (target != null) {
					out.append(": ").append(target.description());
				}
				// A default for "integer" adds ", for integers"; a default for "any" fits every
				// type, so nothing is added.
				if (!"any".equals(chosen.argType)) {
					out.append(", for ").append(chosen.argType).append("s");
				}
				out.append('\n');
			} else {
				// Defaults with the same name and arity exist here, but their argument types do
				// not fit this operator.
				if (!found.isEmpty()) {
					out.append("// ProB's defaults for other argument types:");
					for (final Default d : found) {
						out.append(' ').append(d.tag).append(" (").append(d.argType).append("s)");
					}
					out.append('\n');
				} else if (targets != null) {
					out.append("// no default: choose a tag for ")
							.append(arguments(operator.arity()))
							.append(" (see the end of the file) or write a B formula\n");
				}
				// a commented-out line for the user to complete
				out.append("// ").append(line(operator.name, "TODO")).append('\n');
			}
			out.append('\n');
		}
	}

	private static String line(final String operator, final String tag) {
		return "operator \"" + operator + "\" internal {" + tag + "}";
	}

	/**
	 * An operator with its arguments and types, or the name of a type.
	 */
	static String signature(final AxiomaticOperator operator) {
		// An operator mod with arguments x and y of type ℤ gives "mod(x: ℤ, y: ℤ)"; the two lists
		// are read by the same index, so they must have equal lengths.
		if (operator.type) {
			return operator.name + " (axiomatic type)";
		}
		if (operator.arity() == 0) {
			return operator.name + " (axiomatic operator without arguments)";
		}
		final StringBuilder s = new StringBuilder(operator.name).append('(');
		for (int i = 0; i < operator.arity(); i++) {
			if (i > 0) {
				s.append(", ");
			}
			s.append(operator.arguments.get(i)).append(": ").append(operator.argumentTypes.get(i));
		}
		return s.append(')').toString();
	}

	/**
	 * ProB's default for the given axiomatic operator, or {@code null}.
	 */
	public Default defaultFor(final AxiomaticOperator operator) {
		return choose(operator, defaultsFor(operator));
	}

	/**
	 * The target of the given tag, or {@code null}.
	 */
	public Target target(final String tag) {
		if (targets != null) {
			for (final Target target : targets) {
				if (target.tag.equals(tag)) {
					return target;
				}
			}
		}
		return null;
	}

	/**
	 * Whether the possible tags are known.
	 */
	public boolean knowsTargets() {
		return targets != null;
	}

	/**
	 * Keeps the order of the defaults list, because choose takes the first one that fits.
	 */
	private List<Default> defaultsFor(final AxiomaticOperator operator) {
		final List<Default> result = new ArrayList<>();
		if (defaults != null) {
			for (final Default fallback : defaults) {
				if (fallback.operator.equals(operator.name) && (fallback.arity == operator.arity())) {
					result.add(fallback);
				}
			}
		}
		return result;
	}

	/**
	 * ProB's own default: the first tag matching the argument types.
	 */
	private static Default choose(final AxiomaticOperator operator, final List<Default> found) {
		for (final Default fallback : found) {
			// For an operator without arguments, allOfType is true, so its first default with
			// matching name and arity is taken.
			if ("any".equals(fallback.argType) || allOfType(operator, fallback.argType)) {
				return fallback;
			}
		}
		return null;
	}

	/**
	 * Only "integer" and "real" can match a type; any other argument type fails as soon as there
	 * is one argument, and so does the type "?" that is stored when a type could not be read.
	 */
	private static boolean allOfType(final AxiomaticOperator operator, final String argType) {
		for (final String type : operator.argumentTypes) {
			final boolean fits;
			if ("integer".equals(argType)) {
				// Integer arguments must have exactly the type ℤ; real ones may be written as ℝ or
				// as REAL.
				fits = "ℤ".equals(type);
			} else if ("real".equals(argType)) {
				fits = "ℝ".equals(type) || "REAL".equals(type);
			} else {
				fits = false;
			}
			if (!fits) {
				return false;
			}
		}
		return true;
	}

	private static String arguments(final int arity) {
		// 0 gives "operators without arguments", 1 gives "1 argument" and 3 gives "3 arguments".
		return (arity == 0) ? "operators without arguments"
				: ((arity == 1) ? "1 argument" : (arity + " arguments"));
	}

	/**
	 * The list of the possible tags, by the number of the arguments.
	 */
	private void appendTags(final StringBuilder out) {
		if (targets == null) {
			out.append("// This probcli cannot list the possible tags (it has no get_theory_mapping_targets/2);\n");
			out.append("// see ").append(URL).append('\n');
			return;
		}
		// The TreeMap sorts the groups by ascending arity, so arity 0 comes first, and each group
		// keeps the order of the targets list.
		final Map<Integer, List<Target>> byArity = new TreeMap<>();
		for (final Target target : targets) {
			List<Target> list = byArity.get(target.arity);
			if (list == null) {
				list = new ArrayList<>();
				byArity.put(target.arity, list);
			}
			list.add(target);
		}
		out.append("// ---------------------------------------------------------------------------\n");
		out.append("// The tags of this ProB version, by the number of the operator's arguments.\n");
		out.append("// An operator without arguments can also be mapped to a tag for 1 or 2 arguments:\n");
		out.append("// it then stands for a lambda expression (or a set for a predicate).\n");
		for (final Entry<Integer, List<Target>> entry : byArity.entrySet()) {
			// Arity 0 gets its own heading because types are listed in that group as well.
			out.append("//\n// Tags for ").append((entry.getKey() == 0)
					? "operators and types without arguments"
					: ("operators with " + arguments(entry.getKey()))).append(":\n");
			for (final Target target : entry.getValue()) {
				out.append("//   ").append(pad(target.tag, 24)).append(' ')
						.append(target.description()).append('\n');
			}
		}
	}

	private static String pad(final String s, final int width) {
		final StringBuilder b = new StringBuilder(s);
		// A tag as long as the width or longer is not cut, so the description then follows after a
		// single space.
		while (b.length() < width) {
			b.append(' ');
		}
		return b.toString();
	}

}
