package cn.valririo.www.mo;

/**
 * The account's owner (agent) as the cloud sends it; stored as JSON, no field is read here.
 */
public class BelongerResponseModel {
}
