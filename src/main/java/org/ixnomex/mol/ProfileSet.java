package org.ixnomex.mol;

/**
 * A set of profiles
 */

public class ProfileSet extends PolymerSet
{
}
