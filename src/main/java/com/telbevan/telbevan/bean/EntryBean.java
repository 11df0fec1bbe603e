/*
 * Holds an entry URL, a filter tag and four port numbers for local communication, remote
 * communication, smart config and probing. Instances can only be created through EntryBeanBuilder,
 * because both constructors are private; build copies the builder's six values into a new object,
 * after which the public setters can still change them.
 */
package com.telbevan.telbevan.bean;

public class EntryBean {
	
	private String url;
	private String filterTag;
	/**
	 * Ports are plain ints with no range check; a builder method never called leaves its port at 0
	 * or its string at null.
	 */
	private int localCommunicationPort;
	private int remoteCommunicationPort;
	private int smartConfigPort;
	private int probePort;
	
	public String getFilterTag() {
		return filterTag;
	}
	public void setFilterTag(String filterTag) {
		this.filterTag = filterTag;
	}
	public int getLocalCommunicationPort() {
		return localCommunicationPort;
	}
	public void setLocalCommunicationPort(int localCommunicationPort) {
		this.localCommunicationPort = localCommunicationPort;
	}
	public int getRemoteCommunicationPort() {
		return remoteCommunicationPort;
	}
	public void setRemoteCommunicationPort(int remoteCommunicationPort) {
		this.remoteCommunicationPort = remoteCommunicationPort;
	}
	public int getSmartConfigPort() {
		return smartConfigPort;
	}
	public void setSmartConfigPort(int smartConfigPort) {
		this.smartConfigPort = smartConfigPort;
	}
	public int getProbePort() {
		return probePort;
	}
	public void setProbePort(int probePort) {
		this.probePort = probePort;
	}
	public String getUrl() {
		return url;
	}
	public void setUrl(String url) {
		this.url = url;
	}
	
	private EntryBean() {
		super();
	}
	
	/**
	 * Copies all six builder values; the builder stays usable, so later build calls create further
	 * independent beans from its then-current values.
	 */
	private EntryBean(EntryBeanBuilder builder) {
		filterTag = builder.filterTag;
		localCommunicationPort = builder.localCommunicationPort;
		probePort = builder.probePort;
		remoteCommunicationPort = builder.remoteCommunicationPort;
		smartConfigPort = builder.smartConfigPort;
		url = builder.url;
	}
	
	public static class EntryBeanBuilder {
		
		private String url;
		private String filterTag;
		private int localCommunicationPort;
		private int remoteCommunicationPort;
		private int smartConfigPort;
		private int probePort;
		
		/**
		 * Starts with null strings and zero ports; each fluent method returns this builder for
		 * chaining.
		 */
		public EntryBeanBuilder() {
			super();
		}
		
		public EntryBeanBuilder filterTag(String filterTag) {
			this.filterTag = filterTag;
			return this;
		}
		
		public EntryBeanBuilder localCommunicationPort(int localCommunicationPort) {
			this.localCommunicationPort = localCommunicationPort;
			return this;
		}
		
		public EntryBeanBuilder remoteCommunicationPort(int remoteCommunicationPort) {
			this.remoteCommunicationPort = remoteCommunicationPort;
			return this;
		}
		
		public EntryBeanBuilder smartConfigPort(int smartConfigPort) {
			this.smartConfigPort = smartConfigPort;
			return this;
		}
		
		public EntryBeanBuilder probePort(int probePort) {
			this.probePort = probePort;
			return this;
		}
		
		public EntryBeanBuilder url(String url) {
			this.url = url;
			return this;
		}
		
		public EntryBean build() {
			return new EntryBean(this);
		}
	}

}
