/*
 * Holds one dish line of an order as strings: name, price, amount and unit. Because every value is
 * a string, a header row can reuse the same fields for column titles. The unit starts as an empty
 * string, while the other fields start as null.
 */
package com.selrania.app.bean;

/**
 * 订单中的一道菜；第一行用同样的字段显示列标题
 */
public class Menu {

	private String menuName;
	private String menuPrice;
	private String amount;
	private String menuUnit = "";

	public Menu() {
	}

	public Menu(String menuName, String menuPrice, String amount) {
		this.menuName = menuName;
		this.menuPrice = menuPrice;
		this.amount = amount;
	}

	public String getMenuName() {
		return menuName;
	}

	public void setMenuName(String menuName) {
		this.menuName = menuName;
	}

	public String getMenuPrice() {
		return menuPrice;
	}

	public void setMenuPrice(String menuPrice) {
		this.menuPrice = menuPrice;
	}

	public String getAmount() {
		return amount;
	}

	public void setAmount(String amount) {
		this.amount = amount;
	}

	public String getMenuUnit() {
		return menuUnit;
	}

	public void setMenuUnit(String menuUnit) {
		this.menuUnit = menuUnit;
	}
}
