/*
 * Two plain constants, LEFT and RIGHT, with no attached values.
 */
package kr.co.dravibex;

public enum Side
{
	LEFT, RIGHT
}
