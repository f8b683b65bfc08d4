/*
 * Stand-in for the AI fresh-produce scale SDK's recognition reply (com.pospalai.bean.response,
 * served by no registry). A sale line carries it when the scale recognised the product; nothing
 * in this tree reads its members.
 */
package com.pospalai.bean.response;

import java.io.Serializable;

public class FreshAiResponse implements Serializable {
}
