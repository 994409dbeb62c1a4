// Stand-in for the Umeng share SDK's SocializeEntity (outside library not served by any registry):
// the shared item a share service stands for, named by the service's descriptor.
package com.umeng.socialize.bean;

public class SocializeEntity {
	public final String descriptor;

	public SocializeEntity(String descriptor) {
		this.descriptor = descriptor;
	}
}
