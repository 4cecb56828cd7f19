/*
 * Holds one member row in plain fields with a getter and setter each, except isItemSelected, which
 * is public and has none. Numeric fields start at 0 and strings at null, apart from the three
 * fields set to -1. The only conversion is in setDrink and setSmoke, which take an integer and
 * keep a boolean.
 */
package com.fenmedor.rnd.newsmartpulse.VO;

/**
 * A member (user) as the member table stores it. The name is kept in email. gender, race and birth
 * start at -1 (not chosen), which MemberActivity checks before saving.
 */
public class Member {
	private int id;
	private int sid;
	private String email;
	private String password;
	// 0 male, 1 female
	private int gender = -1;
	private int nation;
	private String location;
	private double height;
	private double weight;
	/**
	 * Stored as given: nothing here computes it from height and weight, so the caller keeps the
	 * three consistent.
	 */
	private double bmi;
	private boolean drink;
	private boolean smoke;
	private int active;
	// year of birth
	private int birth = -1;
	// 0 Asian, 1 Western
	private int race = -1;
	private int eat;
	private String job;
	// the row picked in the member list
	public boolean isItemSelected;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getSid() {
		return sid;
	}

	public void setSid(int sid) {
		this.sid = sid;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public int getGender() {
		return gender;
	}

	public void setGender(int gender) {
		this.gender = gender;
	}

	public int getNation() {
		return nation;
	}

	public void setNation(int nation) {
		this.nation = nation;
	}

	public String getLocation() {
		return location;
	}

	public void setLocation(String location) {
		this.location = location;
	}

	public double getHeight() {
		return height;
	}

	public void setHeight(double height) {
		this.height = height;
	}

	public double getWeight() {
		return weight;
	}

	public void setWeight(double weight) {
		this.weight = weight;
	}

	public double getBmi() {
		return bmi;
	}

	public void setBmi(double bmi) {
		this.bmi = bmi;
	}

	public boolean isDrink() {
		return drink;
	}

	/**
	 * The integer form is not kept: 0 becomes false and any other value, such as 1 or -1, becomes
	 * true, and isDrink returns only the boolean.
	 */
	public void setDrink(int drink) {
		this.drink = drink != 0;
	}

	public boolean isSmoke() {
		return smoke;
	}

	/**
	 * Same rule as setDrink: any non-zero value is true.
	 */
	public void setSmoke(int smoke) {
		this.smoke = smoke != 0;
	}

	public int getActive() {
		return active;
	}

	public void setActive(int active) {
		this.active = active;
	}

	public int getBirth() {
		return birth;
	}

	/**
	 * Setting -1 again marks the year as not chosen.
	 */
	public void setBirth(int birth) {
		this.birth = birth;
	}

	public int getRace() {
		return race;
	}

	public void setRace(int race) {
		// No range check: values other than 0 and 1 are stored as they are.
		this.race = race;
	}

	public int getEat() {
		return eat;
	}

	public void setEat(int eat) {
		this.eat = eat;
	}

	public String getJob() {
		return job;
	}

	public void setJob(String job) {
		this.job = job;
	}
}
