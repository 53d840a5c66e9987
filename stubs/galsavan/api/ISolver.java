/*
 * Stand-in for the host solver runner's API (galsavan.api), which is not available: only the
 * members that this project calls. The host gets a solver's parameters, sets them, gives it an
 * id, loads a problem text and runs it, in that order.
 */
package galsavan.api;

import java.util.List;

public interface ISolver {

	void init(int id);

	List<Parameter> getParameters();

	void setParameters(List<Parameter> parameters);

	void load(String problem);

	void run();
}
