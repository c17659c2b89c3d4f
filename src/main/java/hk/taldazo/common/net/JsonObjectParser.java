package hk.taldazo.common.net;

/**
 * Declares nothing beyond JsonParser; it only distinguishes the type.
 */
public interface JsonObjectParser extends JsonParser {

}
