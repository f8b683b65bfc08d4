/*
 * Declares a serializable type that has no fields or methods.
 */
package cn.valririo.www.vo.ai;

import java.io.Serializable;

public class AiRespondData implements Serializable {
}
