package com.ca.dao;

import java.util.List;

// A contact card sent in a chat: a name with its numbers and their labels.
public class CSChatContact {

	private String name;
	private List<String> numbers;
	private List<String> labels;

	/**
	 * The lists are kept as given, so later changes by the caller show through the getters.
	 */
	public CSChatContact(String name, List<String> numbers, List<String> labels) {
		this.name = name;
		this.numbers = numbers;
		this.labels = labels;
	}

	public String getName() {
		return name;
	}

	public List<String> getNumbers() {
		return numbers;
	}

	public List<String> getLabels() {
		return labels;
	}
}
