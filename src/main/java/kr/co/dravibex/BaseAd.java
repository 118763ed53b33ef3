package kr.co.dravibex;

/**
 * Empty base type with no members; DravibexLoadController extends it.
 */
public abstract class BaseAd {
}
