/*
 * Subclass of RoleAbstract that declares no members, so all behaviour is inherited.
 */
package com.fenrenor.security.xml;

import com.fenrenor.security.base.RoleAbstract;

public class XMLRole extends RoleAbstract {
}
