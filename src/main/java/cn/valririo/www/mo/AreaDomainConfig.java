package cn.valririo.www.mo;

/**
 * A dispatch (area domain) setting as the cloud sends it; stored as JSON, no field is read here.
 */
public class AreaDomainConfig {
}
