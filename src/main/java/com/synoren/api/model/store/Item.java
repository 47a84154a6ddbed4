/*
 * Describes a store item that Gson can fill from JSON, with SerializedName mapping snake_case keys
 * to fields. It implements Parcelable so it can cross Android process or bundle boundaries.
 * writeToParcel and the Parcel constructor must handle fields in exactly the same order with
 * matching calls, and CREATOR connects that constructor to Android's unparceling. Getters turn
 * missing Boolean flags and the store height into false or 0. equals and hashCode cover every
 * field, and createDeck builds a minimal deck entry.
 */
package com.synoren.api.model.store;

import android.os.Parcel;
import android.os.Parcelable;

import com.synoren.store.items.StorePicker;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * Any field added here must also be added to writeToParcel, the Parcel constructor, equals and
 * hashCode, or parcel round trips and comparisons will silently skip it.
 */
public class Item implements Parcelable {

    /**
     * Read from the JSON key app_id; parceled near the end, right after amount.
     */
    @SerializedName("app_id")
    private String app;

    @SerializedName("price_currency")
    private String priceCurrency;

    /**
     * Starts as an empty list for objects built with new; after unparceling it holds whatever
     * createStringArrayList returned, which is null when null was written.
     */
    @SerializedName("preview_cards")
    private List<String> previewCards = new ArrayList<>();

    /**
     * Has no initializer, so it stays null unless JSON or a parcel sets it; getPreviewCardImage
     * exposes it.
     */
    @SerializedName("preview_card_images")
    private List<String> previewCardImages;

    private String image;

    private String type;

    private String id;

    private String title;

    private Integer price;

    private String description;

    /**
     * Boxed: the Java constructor boxes its int argument, while JSON without the key leaves it
     * null.
     */
    @SerializedName("sort_order")
    private Integer sortOrder;

    private String color2;

    @SerializedName("picker_image")
    private String pickerImage;

    private String color1;

    private String tagline;

    /**
     * Boxed so that a missing key stays null; isFeatured turns null into false.
     */
    private Boolean featured;

    /**
     * Follows the same null-to-false rule as featured, applied in isHidden.
     */
    private Boolean hidden;

    /**
     * Like previewCards, it starts empty only for objects built with new.
     */
    @SerializedName("image_array")
    private List<String> imageArray = new ArrayList<>();

    @SerializedName("background_image")
    private String backgroundImage;

    /**
     * Read from the JSON key decoration; one of only three fields with a setter, along with price
     * and category.
     */
    @SerializedName("decoration")
    private String decorationImage;

    @SerializedName("min_version")
    private String minVersion;

    @SerializedName("text_color")
    private String textColor;

    private Integer amount;

    /**
     * Primitive, so a missing key leaves it false; it is parceled as a single byte.
     */
    private boolean centered;

    private List<String> prereqs;

    /**
     * Boxed; getStoreHeight returns 0 when it is null.
     */
    @SerializedName("store_height")
    private Integer storeHeight;

    /**
     * The initializer gives false for objects built with new; it is parceled as one byte.
     */
    @SerializedName("insta_buy")
    private boolean instaBuy = false;

    private String url;

    private StorePicker picker;

    private Retail retail;

    /**
     * Public and mutable, either directly or through setCategory, yet still compared in equals and
     * hashed in hashCode.
     */
    @SerializedName("category")
    public String category;

    /**
     * Another Item nested inside this one: it is parceled with writeParcelable, so unparceling
     * recurses through CREATOR, and equals and hashCode recurse into it too.
     */
    public Item disabled;

    /**
     * Android uses this to rebuild single items and item arrays from a Parcel; createFromParcel
     * delegates to the protected Parcel constructor.
     */
    public static final Creator<Item> CREATOR = new Creator<Item>() {
        @Override
        public Item createFromParcel(Parcel source) {
            return new Item(source);
        }

        @Override
        public Item[] newArray(int size) {
            return new Item[size];
        }
    };

    public String getApp() {
        return app;
    }

    /**
     * Boxes the primitive count, so the result is never null.
     */
    public Integer getCount() {
        return count;
    }

    public String getPriceCurrency() {
        return priceCurrency;
    }

    /**
     * Returns the list held by this item rather than a copy, so edits by a caller change the item.
     */
    public List<String> getPreviewCards() {
        return previewCards;
    }

    public String getImage() {
        return image;
    }

    public String getType() {
        return type;
    }

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public Integer getPrice() {
        return price;
    }

    /**
     * Returns this so that setters can be chained.
     */
    public Item setPrice(Integer price) {
        this.price = price;
        return this;
    }

    public String getDescription() {
        return description;
    }

    public Integer getSortOrder() {
        return sortOrder;
    }

    public String getColor2() {
        return color2;
    }

    public String getPickerImage() {
        return pickerImage;
    }

    public String getColor1() {
        return color1;
    }

    public String getTagline() {
        return tagline;
    }

    /**
     * Both a missing key (null) and false yield false.
     */
    public boolean isFeatured() {
        return featured == null ? false : featured;
    }

    public boolean isHidden() {
        return hidden == null ? false : hidden;
    }

    /**
     * Has no SerializedName, so Gson reads the key count; as a primitive it is 0 when absent. Both
     * parcel methods handle it first.
     */
    private int count;

    public List<String> getPreviewCardImage() {
        return previewCardImages;
    }

    public List<String> getImageArray() {
        return imageArray;
    }

    public String getBackgroundImage() {
        return backgroundImage;
    }

    public String getMinVersion() {
        return minVersion;
    }

    public String getTextColor() {
        return textColor;
    }

    /**
     * Must read fields in the exact order and with the same kinds of calls that writeToParcel
     * uses; one swapped or missing read shifts every later field. Boxed Integer and Boolean values
     * go through readValue because writeValue stores a type tag that lets null survive the round
     * trip.
     */
    protected Item(Parcel in) {
        count = in.readInt();
        priceCurrency = in.readString();
        previewCards = in.createStringArrayList();
        previewCardImages = in.createStringArrayList();
        image = in.readString();
        type = in.readString();
        id = in.readString();
        title = in.readString();
        // Returns null when null was written, so an unset price stays unset across the parcel.
        price = (Integer) in.readValue(Integer.class.getClassLoader());
        description = in.readString();
        sortOrder = (Integer) in.readValue(Integer.class.getClassLoader());
        color2 = in.readString();
        pickerImage = in.readString();
        color1 = in.readString();
        tagline = in.readString();
        featured = (Boolean) in.readValue(Boolean.class.getClassLoader());
        hidden = (Boolean) in.readValue(Boolean.class.getClassLoader());
        category = in.readString();
        imageArray = in.createStringArrayList();
        backgroundImage = in.readString();
        decorationImage = in.readString();
        minVersion = in.readString();
        textColor = in.readString();
        // Reads the nested Item written by writeParcelable; a null written there comes back as
        // null.
        disabled = in.readParcelable(Item.class.getClassLoader());
        amount = (Integer) in.readValue(Integer.class.getClassLoader());
        app = in.readString();
        // Any nonzero byte means true; writeToParcel only ever writes 0 or 1.
        centered = in.readByte() != 0;
        prereqs = in.createStringArrayList();
        storeHeight = (Integer) in.readValue(Integer.class.getClassLoader());
        instaBuy = in.readByte() == 0 ? false : true;
        url = in.readString();
        picker = in.readParcelable(StorePicker.class.getClassLoader());
        retail = in.readParcelable(Retail.class.getClassLoader());
    }

    /**
     * Sets only these six fields. Every other field stays null or false, except previewCards and
     * imageArray, which start as empty lists.
     */
    public Item(String id, String type, String priceCurrency, int sortOrder, int count, int amount) {
        this.id = id;
        this.type = type;
        this.priceCurrency = priceCurrency;
        this.sortOrder = sortOrder;
        this.count = count;
        this.amount = amount;
    }

    public Integer getAmount() {
        return amount;
    }

    public boolean isCentered() {
        return centered;
    }

    public List<String> getPrereqs() {
        return prereqs;
    }

    /**
     * Example: with no store_height key the field is null, so this returns 0 instead of failing on
     * unboxing.
     */
    public int getStoreHeight() {
        return storeHeight == null ? 0 : storeHeight;
    }

    public boolean isInstaBuy() {
        return instaBuy;
    }

    public String getUrl() {
        return url;
    }

    public StorePicker getPicker() {
        return picker;
    }

    @Override
    public int describeContents() {
        // Returns 0, declaring no special contents such as file descriptors.
        return 0;
    }

    public Retail getRetail() {
        return retail;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This write order defines the parcel layout that the Parcel constructor reads back, so
        // the two must change together.
        dest.writeInt(this.count);
        dest.writeString(this.priceCurrency);
        dest.writeStringList(this.previewCards);
        dest.writeStringList(this.previewCardImages);
        dest.writeString(this.image);
        dest.writeString(this.type);
        dest.writeString(this.id);
        dest.writeString(this.title);
        dest.writeValue(this.price);
        dest.writeString(this.description);
        dest.writeValue(this.sortOrder);
        dest.writeString(this.color2);
        dest.writeString(this.pickerImage);
        dest.writeString(this.color1);
        dest.writeString(this.tagline);
        dest.writeValue(this.featured);
        dest.writeValue(this.hidden);
        dest.writeString(this.category);
        dest.writeStringList(this.imageArray);
        dest.writeString(this.backgroundImage);
        dest.writeString(this.decorationImage);
        dest.writeString(this.minVersion);
        dest.writeString(this.textColor);
        // writeParcelable records the object's class name, so the reader can rebuild it or get
        // null back.
        dest.writeParcelable(this.disabled, flags);
        dest.writeValue(this.amount);
        dest.writeString(this.app);
        dest.writeByte(this.centered ? (byte) 1 : (byte) 0);
        dest.writeStringList(this.prereqs);
        dest.writeValue(this.storeHeight);
        // Writes 1 for true and 0 for false, matching the nonzero check on read.
        dest.writeByte(this.instaBuy == false ? (byte) 0 : (byte) 1);
        dest.writeString(this.url);
        dest.writeParcelable(this.picker, flags);
        dest.writeParcelable(this.retail, flags);
    }

    /**
     * Example: createDeck("red") gives id "red", type "deck" and priceCurrency "coin", with
     * sortOrder, count and amount all 1. price stays null, isFeatured returns false and
     * getStoreHeight returns 0.
     */
    public static Item createDeck(String deckId) {
        return new Item(deckId, "deck", "coin", 1, 1, 1);
    }

    public String getCategory() {
        return category;
    }

    /**
     * Returns this for chaining, like setPrice.
     */
    public Item setCategory(String category) {
        this.category = category;
        return this;
    }

    public String getDecorationImage() {
        return decorationImage;
    }

    /**
     * Unlike the other two setters, this one returns nothing, so it cannot be chained.
     */
    public void setDecorationImage(String decorationImage) {
        this.decorationImage = decorationImage;
    }

    /**
     * Builds a debug string of field values, in which null fields print as the word null.
     */
    @Override
    public String toString() {
        return "Item{" +
                "count=" + count +
                ", priceCurrency='" + priceCurrency + '\'' +
                ", previewCards=" + previewCards +
                ", image='" + image + '\'' +
                ", type='" + type + '\'' +
                ", id='" + id + '\'' +
                ", title='" + title + '\'' +
                ", price=" + price +
                ", description='" + description + '\'' +
                ", sortOrder=" + sortOrder +
                ", color2='" + color2 + '\'' +
                ", pickerImage='" + pickerImage + '\'' +
                ", color1='" + color1 + '\'' +
                ", tagline='" + tagline + '\'' +
                ", featured=" + featured +
                ", hidden=" + hidden +
                ", imageArray=" + imageArray +
                ", backgroundImage='" + backgroundImage + '\'' +
                ", minVersion='" + minVersion + '\'' +
                ", textColor='" + textColor + '\'' +
                ", amount=" + amount +
                ", app='" + app + '\'' +
                ", centered=" + centered +
                ", prereqs=" + prereqs +
                ", storeHeight=" + storeHeight +
                ", instaBuy=" + instaBuy +
                ", url='" + url + '\'' +
                ", picker=" + picker +
                ", retail=" + retail +
                '}';
    }

    /**
     * Two items are equal only if every field matches, with null equal only to null. The getClass
     * check means an instance of a subclass never equals a plain Item.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        Item item = (Item) o;

        // Primitive fields compare with !=, and every object field below uses the same null-safe
        // equals pattern.
        if (count != item.count) return false;
        if (centered != item.centered) return false;
        if (instaBuy != item.instaBuy) return false;
        if (priceCurrency != null ? !priceCurrency.equals(item.priceCurrency) : item.priceCurrency != null)
            return false;
        if (previewCards != null ? !previewCards.equals(item.previewCards) : item.previewCards != null)
            return false;
        if (previewCardImages != null ? !previewCardImages.equals(item.previewCardImages) : item.previewCardImages != null)
            return false;
        if (image != null ? !image.equals(item.image) : item.image != null) return false;
        if (type != null ? !type.equals(item.type) : item.type != null) return false;
        if (id != null ? !id.equals(item.id) : item.id != null) return false;
        if (title != null ? !title.equals(item.title) : item.title != null) return false;
        if (price != null ? !price.equals(item.price) : item.price != null) return false;
        if (description != null ? !description.equals(item.description) : item.description != null)
            return false;
        if (sortOrder != null ? !sortOrder.equals(item.sortOrder) : item.sortOrder != null)
            return false;
        if (color2 != null ? !color2.equals(item.color2) : item.color2 != null) return false;
        if (pickerImage != null ? !pickerImage.equals(item.pickerImage) : item.pickerImage != null)
            return false;
        if (color1 != null ? !color1.equals(item.color1) : item.color1 != null) return false;
        if (tagline != null ? !tagline.equals(item.tagline) : item.tagline != null) return false;
        if (featured != null ? !featured.equals(item.featured) : item.featured != null)
            return false;
        if (hidden != null ? !hidden.equals(item.hidden) : item.hidden != null) return false;
        if (category != null ? !category.equals(item.category) : item.category != null)
            return false;
        if (imageArray != null ? !imageArray.equals(item.imageArray) : item.imageArray != null)
            return false;
        if (backgroundImage != null ? !backgroundImage.equals(item.backgroundImage) : item.backgroundImage != null)
            return false;

        if (decorationImage != null ? !decorationImage.equals(item.decorationImage) : item.decorationImage != null)
            return false;

        if (minVersion != null ? !minVersion.equals(item.minVersion) : item.minVersion != null)
            return false;
        if (textColor != null ? !textColor.equals(item.textColor) : item.textColor != null)
            return false;
        // Recurses into the nested Item's own equals.
        if (disabled != null ? !disabled.equals(item.disabled) : item.disabled != null)
            return false;
        if (amount != null ? !amount.equals(item.amount) : item.amount != null) return false;
        if (app != null ? !app.equals(item.app) : item.app != null) return false;
        if (prereqs != null ? !prereqs.equals(item.prereqs) : item.prereqs != null) return false;
        if (storeHeight != null ? !storeHeight.equals(item.storeHeight) : item.storeHeight != null)
            return false;
        if (url != null ? !url.equals(item.url) : item.url != null) return false;
        if (picker != null ? !picker.equals(item.picker) : item.picker != null) return false;
        // The final field's comparison is returned directly as the result.
        return retail != null ? retail.equals(item.retail) : item.retail == null;

    }

    /**
     * Covers the same fields as equals, so equal items always hash equally.
     */
    @Override
    public int hashCode() {
        // Each later step multiplies by 31 and adds the field's hash, using 0 for null and 1 or 0
        // for booleans. Example: count 2 followed by a null priceCurrency gives 31 * 2 + 0 = 62.
        int result = count;
        result = 31 * result + (priceCurrency != null ? priceCurrency.hashCode() : 0);
        result = 31 * result + (previewCards != null ? previewCards.hashCode() : 0);
        result = 31 * result + (previewCardImages != null ? previewCardImages.hashCode() : 0);
        result = 31 * result + (image != null ? image.hashCode() : 0);
        result = 31 * result + (type != null ? type.hashCode() : 0);
        result = 31 * result + (id != null ? id.hashCode() : 0);
        result = 31 * result + (title != null ? title.hashCode() : 0);
        result = 31 * result + (price != null ? price.hashCode() : 0);
        result = 31 * result + (description != null ? description.hashCode() : 0);
        result = 31 * result + (sortOrder != null ? sortOrder.hashCode() : 0);
        result = 31 * result + (color2 != null ? color2.hashCode() : 0);
        result = 31 * result + (pickerImage != null ? pickerImage.hashCode() : 0);
        result = 31 * result + (color1 != null ? color1.hashCode() : 0);
        result = 31 * result + (tagline != null ? tagline.hashCode() : 0);
        result = 31 * result + (featured != null ? featured.hashCode() : 0);
        result = 31 * result + (hidden != null ? hidden.hashCode() : 0);
        result = 31 * result + (category != null ? category.hashCode() : 0);
        result = 31 * result + (imageArray != null ? imageArray.hashCode() : 0);
        result = 31 * result + (backgroundImage != null ? backgroundImage.hashCode() : 0);
        result = 31 * result + (decorationImage != null ? decorationImage.hashCode() : 0);
        result = 31 * result + (minVersion != null ? minVersion.hashCode() : 0);
        result = 31 * result + (textColor != null ? textColor.hashCode() : 0);
        result = 31 * result + (disabled != null ? disabled.hashCode() : 0);
        result = 31 * result + (amount != null ? amount.hashCode() : 0);
        result = 31 * result + (app != null ? app.hashCode() : 0);
        result = 31 * result + (centered ? 1 : 0);
        result = 31 * result + (prereqs != null ? prereqs.hashCode() : 0);
        result = 31 * result + (storeHeight != null ? storeHeight.hashCode() : 0);
        result = 31 * result + (instaBuy ? 1 : 0);
        result = 31 * result + (url != null ? url.hashCode() : 0);
        result = 31 * result + (picker != null ? picker.hashCode() : 0);
        result = 31 * result + (retail != null ? retail.hashCode() : 0);
        // Int overflow along the way simply wraps around, which a hash value tolerates.
        return result;
    }
}
