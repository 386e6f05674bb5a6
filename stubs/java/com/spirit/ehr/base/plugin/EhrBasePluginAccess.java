// Stand-in for the EHR platform that hosts this app (not the real platform).
package com.spirit.ehr.base.plugin;

/**
 * The access to a plugin of an EHR session.
 */
public interface EhrBasePluginAccess {
}
