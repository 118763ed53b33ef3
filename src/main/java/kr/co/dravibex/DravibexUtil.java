/*
 * An empty final class with no members.
 */
package kr.co.dravibex;

public final class DravibexUtil
{
}
