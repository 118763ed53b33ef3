package kr.co.dravibex;

/**
 * Empty base type with no members; DravibexAd2 extends it.
 */
public abstract class BaseAd {
}
