/*
 * Stand-in for the host solver runner, which is not available: a short example that does the
 * host's part through galsavan.api.ISolver on BeamEdgeMain. It lists the solver's parameters
 * with their defaults, sets the NAME=VALUE settings given after the problem file, and then
 * calls setParameters, init, load and run, in that order.
 */
package galsavan.host;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;

import galsavan.api.ISolver;
import galsavan.api.Parameter;
import galsavan.tampopo.edgeSolver.main.BeamEdgeMain;

public class SolverHost {

	public static void main(String[] args) throws IOException {
		ISolver solver = new BeamEdgeMain();
		List<Parameter> parameters = solver.getParameters();
		for (int i = 1; i < args.length; i++) {
			String[] setting = args[i].split("=", 2);
			Parameter parameter = parameters.stream().filter(p -> p.name.equals(setting[0])).findFirst()
					.orElseThrow(() -> new IllegalArgumentException("unknown parameter: " + setting[0]));
			parameter.value = toValue(parameter.valueType, setting[1]);
		}
		solver.setParameters(parameters);
		solver.init(0);
		solver.load(new String(Files.readAllBytes(Paths.get(args[0]))));
		solver.run();
	}

	private static Object toValue(Parameter.ValueType type, String text) {
		switch (type) {
		case Integer:
			return Integer.valueOf(text);
		case Double:
			return Double.valueOf(text);
		default:
			return Boolean.valueOf(text);
		}
	}
}
