// Stand-in for the EHR platform that hosts this app (not the real platform).
package com.spirit.xds.codes.mapping;

/**
 * Maps codes to their display names.
 */
public interface CodeMapper {
}
