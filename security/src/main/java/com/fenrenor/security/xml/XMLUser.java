/*
 * Subclass of UserAbstract that declares no members, so all behaviour is inherited.
 */
package com.fenrenor.security.xml;

import com.fenrenor.security.base.UserAbstract;

public class XMLUser extends UserAbstract {
}
