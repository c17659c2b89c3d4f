package hk.taldazo.common.net;

/**
 * Declares nothing beyond JsonArrayParser; it only distinguishes the type.
 */
public interface ListParser extends JsonArrayParser {

}
