/*
 * Builds the store's view of one API Item. The constructor copies the Item's fields, turns the
 * type and price-currency strings into enums, and keeps the Item itself for the disabled-image
 * lookups. Display decisions run from isValidToDisplay to isPurchased, which checks the User by
 * this item's type and, for power-ups and deck headers, by id through hasPowerUp. Retail pricing
 * pairs two BillingManager prices in getRetailSale, and getRetailDiscount formats the discount
 * text. compareTo orders items by sortOrder, and subclasses append their own fields to the parcel
 * layout defined here.
 */
package com.synoren.store.items;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.StrikethroughSpan;
import android.text.style.StyleSpan;

import com.synoren.api.model.User;
import com.synoren.api.model.store.Item;
import com.synoren.api.model.store.Retail;
import com.synoren.billing.BillingManager;

import java.util.List;

public class StoreItem implements Parcelable, Comparable {
    /**
     * The parcel stores Type and Currency as ordinals, so reordering or inserting constants
     * changes how parcels written earlier are read back.
     */
    public enum Type {
        Deck, Button, DeckHeader, Coins, Cake, Physical, Pass, PowerUp, Unknown;
    }

    public enum Currency {
        COINS, CAKE, MONEY, APP, WEBSITE, UNKNOWN

    }

    final String title;
    final String id;
    final String description;
    final String tagline;
    final String image;
    final String backgroundImage;
    final String decorationImage;
    final int price;
    final int sortOrder;
    final Type type;
    final Currency currency;
    final String app;
    final boolean centered;
    final boolean hidden;
    final List<String> prereq;
    /**
     * May be null. getStoreHeight() reports null as 0, while the parcel keeps the null through
     * writeValue and readValue.
     */
    final Integer storeHeight;
    final boolean instaBuy;
    final String url;
    final StorePicker picker;
    final Retail retail;
    final String category;
    /**
     * The source Item, kept whole. getBackgroundImage and getDecorationImage read its disabled
     * variant instead of the copied image fields.
     */
    final Item item;

    public StoreItem(@NonNull Item item) {
        this.item = item;
        this.id = item.getId();
        this.title = item.getTitle();
        this.description = item.getDescription();
        this.tagline = item.getTagline();
        this.image = item.getImage();
        this.backgroundImage = item.getBackgroundImage();
        this.decorationImage = item.getDecorationImage();
        // A null price becomes 0; otherwise intValue() converts it for the int field.
        this.price = item.getPrice() == null ? 0 : item.getPrice().intValue();
        this.sortOrder = item.getSortOrder();
        // Type or currency strings that are not recognised map to Unknown or UNKNOWN instead of
        // failing.
        this.type = getTypeForString(item.getType());

        this.currency = getCurrencyForString(item.getPriceCurrency());

        this.app = item.getApp();
        this.centered = item.isCentered();
        this.hidden = item.isHidden();
        this.prereq = item.getPrereqs();
        this.storeHeight = item.getStoreHeight();
        this.instaBuy = item.isInstaBuy();
        this.url = item.getUrl();
        this.picker = item.getPicker();
        this.retail = item.getRetail();
        this.category = item.category;

    }

    /**
     * Matching is exact and case-sensitive: "physical-gift" gives Physical, and any unlisted text
     * gives Unknown. A null string throws NullPointerException, because a switch on a String calls
     * hashCode on it.
     */
    public static Type getTypeForString(String typeString) {
        Type type;
        switch (typeString) {
            case "deck":
                type = Type.Deck;
                break;
            case "button":
                type = Type.Button;
                break;
            case "deck_header":
                type = Type.DeckHeader;
                break;
            case "coins":
                type = Type.Coins;
                break;
            case "cake":
                type = Type.Cake;
                break;
            case "physical-gift":
                type = Type.Physical;
                break;
            case "pass":
                type = Type.Pass;
                break;
            case "powerup":
                type = Type.PowerUp;
                break;
            default:
                type = Type.Unknown;
        }
        return type;
    }

    /**
     * Uses the same scheme as getTypeForString for the price currency: five known strings are
     * mapped, everything else gives UNKNOWN, and null throws.
     */
    static Currency getCurrencyForString(String currencyString) {
        Currency currency;
        switch (currencyString) {
            case "money":
                currency = Currency.MONEY;
                break;
            case "coins":
                currency = Currency.COINS;
                break;
            case "cake":
                currency = Currency.CAKE;
                break;
            case "app":
                currency = Currency.APP;
                break;
            case "website":
                currency = Currency.WEBSITE;
                break;
            default:
                currency = Currency.UNKNOWN;
        }
        return currency;
    }

    /**
     * Returns null unless both prices are present. The percentage is the share saved off the
     * retail price, truncated to an int: a price of 7.5 against a retail price of 10 gives a
     * discount of 2.5, a ratio of 0.25 and 25. That number is formatted into discountPlaceholder,
     * and a space is appended.
     */
    public static CharSequence getRetailDiscount(Double price, Double retailPrice, String discountPlaceholder) {
        CharSequence retVal = null;


        if (null != price && null != retailPrice) {
            double discount = retailPrice - price;
            double ratio = discount / retailPrice;
            int percent = (int) (100 * ratio);

            SpannableStringBuilder retailDiscount = new SpannableStringBuilder(String.format(discountPlaceholder, percent)).append(" ");

            StyleSpan styleBold = new StyleSpan(android.graphics.Typeface.BOLD);

            // The bold range is fixed by position. It starts at index 4 and ends 12 characters
            // before the end of the formatted text, counting the trailing space, so it depends on
            // the layout of discountPlaceholder.
            int boldStart = 4;
            int boldEnd = retailDiscount.length() - 12;
            int justify = Spanned.SPAN_EXCLUSIVE_EXCLUSIVE;

            retailDiscount.setSpan(styleBold, boldStart, boldEnd, justify);

            // Concatenating a Double gives Java's default text, so a retail price of 10.0 becomes
            // "$10.0", and the whole string is struck through.
            String retailPriceString = "$" + retailPrice;
            SpannableString retailTotal = new SpannableString(retailPriceString);
            StrikethroughSpan retailPriceStrikeThrough = new StrikethroughSpan();
            retailTotal.setSpan(retailPriceStrikeThrough, 0, retailPriceString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            retVal = TextUtils.concat(retailDiscount, retailTotal);
        }


        return retVal;
    }

    public String getApp() {
        return app;
    }

    public String getTitle() {
        return title;
    }

    public String getId() {
        return id;
    }

    public String getDescription() {
        return description;
    }

    public String getTagline() {
        return tagline;
    }

    public String getPrice() {
        return String.valueOf(price);
    }

    public int getPriceInt() {
        return price;
    }

    public int getSortOrder() {
        return sortOrder;
    }

    public String getImage() {
        return image;
    }

    public Type getItemType() {
        return type;
    }

    public Currency getCurrency() {
        return currency;
    }

    /**
     * Returns the disabled variant's background only when disabled is requested and the Item has a
     * non-null disabled background. Otherwise it returns the Item's normal background, which may
     * itself be null.
     */
    public String getBackgroundImage(boolean disabled) {
        String backgroundImage;

        if (disabled && item.disabled != null && item.disabled.getBackgroundImage() != null) {
            backgroundImage = item.disabled.getBackgroundImage();
        } else {
            backgroundImage = item.getBackgroundImage();
        }
        return backgroundImage;
    }

    public String getDecorationImage(boolean disabled) {
        String decorationImage;

        if (disabled && item.disabled != null && item.disabled.getDecorationImage() != null) {
            decorationImage = item.disabled.getDecorationImage();
        } else {
            decorationImage = item.getDecorationImage();
        }

        return decorationImage;
    }

    public boolean isCentered() {
        return centered;
    }

    public boolean isHidden() {
        return hidden;
    }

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

    public List<String> getPrereq() {
        return prereq;
    }

    public Retail getRetail() {
        return retail;
    }

    public String getCategory() {
        return category;
    }

    /**
     * Only items with a Retail whose IAP id is non-empty qualify. The item's own id is looked up
     * as a SKU for the sale price, and the retail IAP id is looked up for the comparison price.
     * Null is returned when either lookup gives null, so callers get both prices or neither.
     */
    public RetailSalePair getRetailSale(BillingManager billingManager) {
        if (this.retail != null && !TextUtils.isEmpty(this.retail.getIap())) {
            Double price = billingManager.getPriceForSkuAsDouble(this.id);
            Double retailPrice = billingManager.getPriceForSkuAsDouble(this.retail.getIap());

            if (price != null && retailPrice != null) {
                return new RetailSalePair(price, retailPrice);
            }
        }
        return null;
    }

    /**
     * Ownership is decided by this item's type, not by the id. Pass ignores id and asks for the
     * season pass, Deck asks whether the user owns deck id, DeckHeader and PowerUp go through
     * hasPowerUp, and every other type counts as not purchased.
     */
    public boolean isPurchased(User currentUser, String id) {
        boolean isPurchased = false;
        switch (type) {
            case Pass:
                isPurchased = currentUser.hasSeasonPass();
                break;
            case DeckHeader:
                isPurchased = hasPowerUp(currentUser, id);
                break;
            case PowerUp:
                isPurchased = hasPowerUp(currentUser, id);
                break;
            case Deck:
                isPurchased = currentUser.hasDeck(id);
                break;
        }
        return isPurchased;
    }

    /**
     * A hidden item shows only once the user owns it; a visible item shows only when every
     * prerequisite id is owned.
     */
    public boolean isValidToDisplay(User user) {
        return isHidden() ? isPurchased(user, getId()) : prerequisitesFulfilled(user);
    }

    /**
     * A null or empty prerequisite list counts as fulfilled, and the loop stops at the first id
     * the user lacks. Each id is judged with this item's type, so for a Deck item every
     * prerequisite is checked with hasDeck.
     */
    private boolean prerequisitesFulfilled(User user) {
        boolean allPrereqFulfilled = true;
        if (getPrereq() != null) {
            for (String id : getPrereq()) {
                if (!isPurchased(user, id)) {
                    allPrereqFulfilled = false;
                    break;
                }
            }
        }
        return allPrereqFulfilled;
    }

    /**
     * Checks five fixed ids first, in order, each against its own User flag. Any other id counts
     * as owned only when this item is a DeckHeader and the user has all decks.
     */
    private boolean hasPowerUp(User currentUser, String id) {
        boolean isPurchased;
        if (id.equals("adfree.android.com.synoren.synoren")) {
            isPurchased = currentUser.isAdfree();
        } else if (id.equals("doublestuff.android.com.synoren.synoren")) {
            isPurchased = currentUser.hasDoubleStuff();
        } else  if(id.equals("bighand")) {
            isPurchased = currentUser.hasBigHand();
        } else if(id.equals("biggerhands")) {
            isPurchased = currentUser.hasBiggerHands();
        } else if(id.equals("unlimited_snoozes")) {
            isPurchased = currentUser.hasUnlimitedSnoozes();
        } else if(Type.DeckHeader.equals(type)) {
            isPurchased = currentUser.hasAllDecks();
        } else {
            isPurchased = false;
        }

        return isPurchased;
    }

    @Override
    public String toString() {
        return "StoreItem{" +
                "title='" + title + '\'' +
                ", id='" + id + '\'' +
                ", description='" + description + '\'' +
                ", tagline='" + tagline + '\'' +
                ", image='" + image + '\'' +
                ", backgroundImage='" + backgroundImage + '\'' +
                ", price=" + price +
                ", sortOrder=" + sortOrder +
                ", type=" + type +
                ", currency=" + currency +
                ", app='" + app + '\'' +
                ", centered=" + centered +
                ", hidden=" + hidden +
                ", prereq=" + prereq +
                ", storeHeight=" + storeHeight +
                ", instaBuy=" + instaBuy +
                ", url='" + url + '\'' +
                ", picker=" + picker +
                ", retail=" + retail +
                '}';
    }

    /**
     * Orders items by ascending sortOrder using subtraction, so 3 against 7 gives -4. The argument
     * must be a StoreItem, or the cast throws ClassCastException.
     */
    @Override
    public int compareTo(Object other) {
        return this.sortOrder - ((StoreItem) other).sortOrder;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The order of the writes here is the parcel layout. The Parcel constructor reads the same
     * sequence and subclasses append their fields after it, so inserting or reordering a write
     * breaks every reader. Enums are written as ordinals, with -1 for null, and the source Item
     * goes last.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.title);
        dest.writeString(this.id);
        dest.writeString(this.description);
        dest.writeString(this.tagline);
        dest.writeString(this.image);
        dest.writeString(this.backgroundImage);
        dest.writeString(this.decorationImage);
        dest.writeInt(this.price);
        dest.writeInt(this.sortOrder);
        dest.writeInt(this.type == null ? -1 : this.type.ordinal());
        dest.writeInt(this.currency != null ? this.currency.ordinal() : -1);
        dest.writeString(this.app);
        dest.writeByte(this.centered ? (byte) 1 : (byte) 0);
        dest.writeByte(this.hidden ? (byte) 1 : (byte) 0);
        dest.writeStringList(this.prereq);
        dest.writeValue(this.storeHeight);
        dest.writeByte(this.instaBuy ? (byte) 1 : (byte) 0);
        dest.writeString(this.url);
        dest.writeParcelable(this.picker, flags);
        dest.writeParcelable(this.retail, flags);
        dest.writeString(this.category);
        dest.writeParcelable(this.item, flags);
    }

    /**
     * Mirrors writeToParcel step by step. A -1 ordinal restores a null type or currency, and the
     * nested picker, retail and Item are rebuilt using their own classes' loaders.
     */
    protected StoreItem(Parcel in) {
        this.title = in.readString();
        this.id = in.readString();
        this.description = in.readString();
        this.tagline = in.readString();
        this.image = in.readString();
        this.backgroundImage = in.readString();
        this.decorationImage = in.readString();
        this.price = in.readInt();
        this.sortOrder = in.readInt();
        int tmpType = in.readInt();
        this.type = tmpType == -1 ? null : Type.values()[tmpType];
        int tmpCurrency = in.readInt();
        this.currency = tmpCurrency == -1 ? null : Currency.values()[tmpCurrency];
        this.app = in.readString();
        this.centered = in.readByte() != 0;
        this.hidden = in.readByte() != 0;
        this.prereq = in.createStringArrayList();
        this.storeHeight = (Integer) in.readValue(Integer.class.getClassLoader());
        this.instaBuy = in.readByte() != 0;
        this.url = in.readString();
        this.picker = in.readParcelable(StorePicker.class.getClassLoader());
        this.retail = in.readParcelable(Retail.class.getClassLoader());
        this.category = in.readString();
        this.item = in.readParcelable(Item.class.getClassLoader());
    }

    public static final Creator<StoreItem> CREATOR = new Creator<StoreItem>() {
        @Override
        public StoreItem createFromParcel(Parcel source) {
            return new StoreItem(source);
        }

        @Override
        public StoreItem[] newArray(int size) {
            return new StoreItem[size];
        }
    };

    /**
     * Holds the sale price and the retail price; getRetailSale builds it only when both are
     * non-null.
     */
    public static class RetailSalePair {
        public final Double price;
        public final Double retailPrice;

        public RetailSalePair(Double price, Double retailPrice) {
            this.price = price;
            this.retailPrice = retailPrice;
        }
    }
}
