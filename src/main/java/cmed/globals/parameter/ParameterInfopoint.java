package cmed.globals.parameter;

import cmed.globals.parameter.enumeration.EnumParameter;

/**
 * A place where parameter values can be looked up (request, collection, sequence of both).
 * Query it through {@link ParametertokenRegistry}.
 */
public interface ParameterInfopoint {

	/**
	 * @return the value of the parameter, or null if this info point does not hold it
	 */
	Object getParameterValue(EnumParameter objParameter);
}
