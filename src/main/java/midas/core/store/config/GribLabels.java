/*
 * Holds a table from GRIB center, subcenter and process codes to label strings, read from a
 * properties file whose keys are the three codes joined by hyphens. A shared instance is loaded
 * when the class initializes, and the static get and getAll look labels up in it in both
 * directions. A lookup that misses falls back to a label built from the codes themselves.
 */
package midas.core.store.config;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Objects;
import java.util.Properties;
import java.util.Set;

import midas.core.Environment;
import midas.core.config.module.ConfigUtils;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class GribLabels {

	private static final Logger log = LoggerFactory.getLogger(GribLabels.class);

	private static String propFile = "etc/providers/grib_labels.props";

	/**
	 * A unique mapping of grib codes (center, subcenter, process) to labels 
	 */
	public Map<GribId, String> labels = new HashMap<>();

	public static class GribId {

		private String center = null;
		private String subcenter = null;
		private String process = null;

		public GribId() { }

		public GribId(String center, String subcenter, String process) {
			super();
			this.center = center;
			this.subcenter = subcenter;
			this.process = process;
		}

		@Override
		public int hashCode() {
			int hash = 1;
			// center must be non-null for hashing, while a null subcenter or process is skipped;
			// equal ids hash alike because equals compares the same three fields.
			hash = hash * 17 + center.hashCode();
			if(subcenter != null)
				hash = hash * 31 + subcenter.hashCode();
			if(process != null)
				hash = hash * 13 + process.hashCode();
			return hash;
		}

		@Override
		public boolean equals(Object object) {
			// Exactly one test holds either for null, which returns false, or for the same
			// instance, which returns true; when neither holds, the fields are compared.
			if((object == null) ^ (object == this))
				return (object != null);
			if(!(object instanceof GribId))
				return false;
			GribId that = (GribId) object;
			return Objects.equals(this.center, that.center) && Objects.equals(this.subcenter, that.subcenter)
					&& Objects.equals(this.process, that.process);
		}

		@Override
		public String toString() {
			return center + "-" + subcenter + "-" + process;
		}

		public String getCenter() { return this.center; }
		public String getSubcenter() { return this.subcenter; }
		public String getProcess() { return this.process; }
	}

	public static GribLabels load() {
		return load(propFile);
	}

	public static GribLabels load(String propFile) {
		Properties props = new Properties();
		GribLabels labels = new GribLabels();
		String path = Environment.path(propFile);
		try (InputStream stream = new FileInputStream(path)) {
			props.load(stream);

			Enumeration<Object> e = props.keys();
			while(e.hasMoreElements()) {
				String gidStr = (String) e.nextElement();
				// Each key needs at least two hyphens: key a-b-c gives center a, subcenter b and
				// process c, and any parts past the third are ignored.
				String[] parts = gidStr.split("-");
				GribId gid = new GribId(parts[0], parts[1], parts[2]);
				String label = ConfigUtils.checkString(props.getProperty(gidStr));
				labels.labels.put(gid, label);
			}
		}
		catch (IOException e) {
			// On a read failure the warning is logged and the labels gathered so far, possibly
			// none, are still returned.
			log.warn("Failed to read grib labels file [" + path  
					+ "]. In case you see this, this supposed to be standard Java props file with int center, "
					+ "subcenter and process id (in form of \"c_s_p\") mapping to a stringy name",
					e);
		}
		return labels;
	}

	public String getLabel(String center, String subcenter, String process) {
		GribId gid = new GribId( center, subcenter, process);
		String label = labels.get(gid);
		if(label == null)
			label = gid.center + "-" + gid.subcenter + "-" + gid.process;
		return label;
	}

	/**
	 * Initialized after propFile in textual order, so load() sees the default path.
	 */
	public static GribLabels singleton = load();

	public static String get(String center, String subcenter, String process) {
		GribId gid = new GribId( center, subcenter, process);
		String label = singleton.labels.get(gid);
		if(label == null) {
			StringBuilder sb = new StringBuilder();
			sb.append(center);
			// Null parts are left out: get(a, null, c) with no match gives a-c.
			if(subcenter != null)
				sb.append("-").append(subcenter);
			if(process != null)
				sb.append("-").append(process);
			label = sb.toString();
		}
		return label;
	}
	
	public static Set<GribId> getAll(String providerLabel) {
		Set<GribId> ids = new HashSet<>();
		// Reverse lookup by linear scan over all entries; it returns an empty new set when no
		// label matches.
		for(Map.Entry<GribId, String> entry : singleton.labels.entrySet()) {
			if(entry.getValue().equals(providerLabel))
				ids.add(entry.getKey());
		}
		return ids;
	}
}
