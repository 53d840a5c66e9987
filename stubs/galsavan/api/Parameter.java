/*
 * Stand-in for the host solver runner's API (galsavan.api), which is not available: a solver
 * parameter as the host lists and sets it. Only the members that this project calls.
 */
package galsavan.api;

public class Parameter {

	public enum ValueType { Integer, Double, Boolean }

	public String name;
	public ValueType valueType;
	public Object defaultValue;
	public Object value;
	public String notes;

	public static class ParameterBuilder {
		private final Parameter parameter = new Parameter();

		public ParameterBuilder setName(String name) {
			parameter.name = name;
			return this;
		}

		public ParameterBuilder setValueType(ValueType valueType) {
			parameter.valueType = valueType;
			return this;
		}

		public ParameterBuilder setDefaultValue(Object defaultValue) {
			parameter.defaultValue = defaultValue;
			return this;
		}

		public ParameterBuilder setNotes(String notes) {
			parameter.notes = notes;
			return this;
		}

		/** A parameter needs a name and a value type; its value starts as the default. */
		public Parameter build() {
			if (parameter.name == null || parameter.valueType == null) {
				throw new IllegalStateException("parameter without a name or a value type: " + parameter.name);
			}
			parameter.value = parameter.defaultValue;
			return parameter;
		}
	}
}
