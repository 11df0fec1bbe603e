/*
 * Serializable record of a third-party binding, with public mutable fields and no accessors.
 */
package com.calvenex.appkettle.bean;

import java.io.Serializable;

public class Tripartite implements Serializable{
	public String tripartite;//第三方名称
	public String IdentificationCode;//唯一的标识码
	public int activation;//绑定激活标识
	public int status;
	public int type;
}
