/*
 * A list screen can show grouped rows built from the two constructors. The two-argument
 * constructor makes a header, and the six-argument one fills an item and leaves groupHeader false.
 * Values are fixed at construction because the class has no setters.
 */
package usm.app.hrms.bean;

/**
 * One row of the expense category list: either a category header (built with the category
 * alone) or an item of that category.
 */
public class ExpenseCategoryBean {
    private String categoryId;
    private String category;
    private String subCatId;
    private String subCat;
    private String itemAmount;
    private String itemCurrency;
    /**
     * groupHeader is what tells the two kinds of row apart. A header's subcategory, amount and
     * currency stay null, so check isGroupHeader before reading them.
     */
    private boolean groupHeader;

    public ExpenseCategoryBean(String categoryId, String category) {
        this.categoryId = categoryId;
        this.category = category;
        this.groupHeader = true;
    }

    public ExpenseCategoryBean(String categoryId, String category, String subCatId, String subCat,
                               String itemAmount, String itemCurrency) {
        this.categoryId = categoryId;
        this.category = category;
        this.subCatId = subCatId;
        this.subCat = subCat;
        this.itemAmount = itemAmount;
        this.itemCurrency = itemCurrency;
    }

    public boolean isGroupHeader() {
        return groupHeader;
    }

    public String getCategoryId() {
        return categoryId;
    }

    public String getCategory() {
        return category;
    }

    public String getSubCatId() {
        return subCatId;
    }

    public String getSubCat() {
        return subCat;
    }

    public String getItemAmount() {
        return itemAmount;
    }
}
