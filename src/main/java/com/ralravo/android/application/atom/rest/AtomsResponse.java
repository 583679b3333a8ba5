/*
 * Server reply that holds a module's ATOMs as a tree: each Atom lists its children, nested the
 * same way, and may name an image by id and version.
 */
package com.ralravo.android.application.atom.rest;

import com.ralravo.android.services.business.rest.RestApiResult;

import java.util.List;

/**
 * A module's ATOM tree.
 */
public class AtomsResponse extends RestApiResult {

	private List<Atom> atoms;

	public static class Atom {
		public long id;
		public String title;
		public String summary;
		public boolean isCategory;
		public long createdOn;
		public Image imageContent;
		public List<Atom> children;
	}

	public static class Image {
		public long id;
		public int version;
	}

	public List<Atom> getAtoms() {
		return atoms;
	}
}
