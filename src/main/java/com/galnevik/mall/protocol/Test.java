/*
 * Holds a nested tree of plain value objects: an integer status at the root plus a ResultsBean
 * that groups five lists, each typed by its own static nested class. No class declares a
 * constructor, so a filled tree can only come about through setter calls or reflection on the
 * private fields, and readers walk down from getResults() into the lists and then into product,
 * project, image, origin and model sub-objects. No method computes, validates or copies anything:
 * each getter returns the stored reference and each setter overwrites it, so lists and sub-objects
 * are shared with whoever passed them in. Several nested classes repeat one field set under
 * suffixed names (X, XX, XXX, XXXX) but differ in a few declared types, so values cannot move
 * between them without per-field conversion.
 */
package com.galnevik.mall.protocol;

import java.util.List;

/**
 * Root object of the tree. A new instance, made through the implicit no-argument constructor,
 * holds status 0 and results null, so a reader chaining getResults().getMiddle() on an unfilled
 * instance fails with NullPointerException at the first dereference. Nothing here links status to
 * results: a non-zero status with a filled results, or a zero status with results null, is stored
 * exactly as set, and any meaning attached to particular status values lives outside this class.
 */
public class Test {

    /**
     * A primitive int, so a value that was never set and an explicit 0 read back identically; the
     * class keeps no flag that separates them. setStatus accepts any int, negatives included, with
     * no range check, so a reader cannot rely on this class to reject an out-of-range code.
     */
    private int status;
    /**
     * Starts null and stays null until setResults runs; no empty ResultsBean is created on demand,
     * so every path into the five lists has to test this reference first.
     */
    private ResultsBean results;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    /**
     * Hands back the stored ResultsBean itself rather than a copy, so a change made through the
     * returned object, such as setMiddle with a new list, is seen by every other holder of this
     * Test.
     */
    public ResultsBean getResults() {
        return results;
    }

    /**
     * Replaces the whole subtree in one assignment; nothing from the previous ResultsBean is
     * merged in, and passing null detaches all five lists at once. The argument is kept by
     * reference, so the caller and this object share it afterwards and later edits by either side
     * are visible to both.
     */
    public void setResults(ResultsBean results) {
        this.results = results;
    }

    /**
     * Container for five lists that it keeps side by side but never relates: an element of middle
     * and an element of current with the same id are separate objects, and no method searches
     * across lists. MiddleBean, CurrentBean and NotyetBean carry almost the same listing fields
     * under separate types, and TagsBean is HeadersBean plus a tag_name, so code that treats them
     * alike has to be written once per type or work through Object.
     */
    public static class ResultsBean {
        /**
         * Elements are HeadersBean, whose ids are Strings; the headers lists inside middle,
         * current and notyet elements use other types with an int id and image_type, so the two
         * kinds of header cannot be put in the same typed list.
         */
        private List<HeadersBean> headers;
        /**
         * Holds MiddleBean elements, the only element type in this container that carries a nested
         * data object repeating its own fields.
         */
        private List<MiddleBean> middle;
        /**
         * A list of TagsBean objects, unlike the single tags String carried by each listing
         * element; the two are separate fields with no conversion between them.
         */
        private List<TagsBean> tags;
        /**
         * Elements are CurrentBean, whose nested product type stores if_box, if_receipt and reason
         * as Strings rather than Object.
         */
        private List<CurrentBean> current;
        /**
         * Elements are NotyetBean, which adds a has_notify flag and whose product type keeps only
         * model_id, with no model object to follow.
         */
        private List<NotyetBean> notyet;

        /**
         * Returns the stored list itself, possibly null when setHeaders was never called. Adding
         * to or clearing the returned list changes what this ResultsBean holds, since no copy is
         * made on the way out.
         */
        public List<HeadersBean> getHeaders() {
            return headers;
        }

        /**
         * Keeps the caller's list by reference, so later changes the caller makes to it appear
         * here too. An empty list and null are both stored as given; a reader calling size() gets
         * 0 on the first and NullPointerException on the second, so the two are not
         * interchangeable for readers.
         */
        public void setHeaders(List<HeadersBean> headers) {
            this.headers = headers;
        }

        public List<MiddleBean> getMiddle() {
            return middle;
        }

        /**
         * Same reference semantics as setHeaders: the passed list is shared, not copied, and null
         * replaces any earlier list rather than being ignored.
         */
        public void setMiddle(List<MiddleBean> middle) {
            this.middle = middle;
        }

        public List<TagsBean> getTags() {
            return tags;
        }

        /**
         * Overwrites the previous list entirely; duplicates inside the list are kept, as nothing
         * here checks for repeated tag names or repeated relevant_id values.
         */
        public void setTags(List<TagsBean> tags) {
            this.tags = tags;
        }


        /**
         * Returns the shared list or null; its elements are live CurrentBean objects, so setters
         * called on them alter this tree directly.
         */
        public List<CurrentBean> getCurrent() {
            return current;
        }

        public void setCurrent(List<CurrentBean> current) {
            this.current = current;
        }

        /**
         * Returns null until setNotyet is called, even when the other four lists are already
         * filled, because each list is set independently.
         */
        public List<NotyetBean> getNotyet() {
            return notyet;
        }

        /**
         * Stores the given list by reference; passing the same list object to two ResultsBean
         * instances makes both see every later change made to it.
         */
        public void setNotyet(List<NotyetBean> notyet) {
            this.notyet = notyet;
        }

        /**
         * Three String fields, each null until set. relevant_id is a String here, so a caller
         * wanting a number must parse it and handle a non-numeric or empty value itself; this
         * class stores whatever text it is given without inspecting it.
         */
        public static class HeadersBean {

            /**
             * Kept verbatim; no check that it is non-empty or shaped like a path.
             */
            private String image_path;
            /**
             * relevant_key and relevant_id are two independent fields: setting one leaves the
             * other untouched, so a half-filled pair, with the key set and the id still null, is a
             * state this class permits.
             */
            private String relevant_key;
            private String relevant_id;

            /**
             * Under bean introspection the pair getImage_path and setImage_path yields a property
             * named image_path, matching the field name, because only the leading letter of
             * Image_path is lowered when the get or set prefix is removed.
             */
            public String getImage_path() {
                return image_path;
            }

            public void setImage_path(String image_path) {
                this.image_path = image_path;
            }

            public String getRelevant_key() {
                return relevant_key;
            }

            public void setRelevant_key(String relevant_key) {
                this.relevant_key = relevant_key;
            }

            /**
             * Returns the id as text; comparing two such values with equals is a text comparison,
             * so "7" and "07" count as different ids even if both parse to the same number.
             */
            public String getRelevant_id() {
                return relevant_id;
            }

            public void setRelevant_id(String relevant_id) {
                this.relevant_id = relevant_id;
            }
        }

        /**
         * Same three fields as HeadersBean plus tag_name, yet the two classes share no supertype,
         * so a HeadersBean cannot be passed where a TagsBean is expected, and a routine for both
         * needs two overloads or an Object parameter with instanceof branches.
         */
        public static class TagsBean {

            private String image_path;
            /**
             * Null when unset; no length or emptiness rule applies, so both an empty string and
             * null are values a reader must allow for.
             */
            private String tag_name;
            private String relevant_key;
            private String relevant_id;

            public String getImage_path() {
                return image_path;
            }

            public void setImage_path(String image_path) {
                this.image_path = image_path;
            }

            public String getTag_name() {
                return tag_name;
            }

            public void setTag_name(String tag_name) {
                // Replaces the name outright; the other three fields of this tag are unaffected,
                // so renaming a tag does not change its relevant_key or relevant_id.
                this.tag_name = tag_name;
            }

            public String getRelevant_key() {
                return relevant_key;
            }

            public void setRelevant_key(String relevant_key) {
                this.relevant_key = relevant_key;
            }

            public String getRelevant_id() {
                return relevant_id;
            }

            public void setRelevant_id(String relevant_id) {
                this.relevant_id = relevant_id;
            }
        }

        /**
         * Richest element type in the container. Scalar listing fields (ids, four int prices, one
         * Object price, String times, state) sit beside three links (product, project, data) and
         * three lists (detail_pics, biddings, headers). The data link holds a DataBean that
         * repeats this class's scalar fields and links under other nested types, so one element
         * can carry the same values twice; no method copies between them or checks that they
         * agree.
         */
        public static class MiddleBean {

            /**
             * Primitive int: an element built without setId reports id 0, which a reader cannot
             * tell apart from a genuine id of 0.
             */
            private int id;
            private String title;
            /**
             * origin_price, every_bid_price, direct_price and limit_price are ints, so fractional
             * amounts cannot be held, values are bounded by the int range, and an unset price
             * reads 0 rather than null. They are also independent: origin_price 100 with
             * every_bid_price 5 and limit_price 50 are just three stored numbers, and no method
             * adds them, orders them or checks one against another.
             */
            private int origin_price;
            private int every_bid_price;
            private int direct_price;
            /**
             * The one price declared Object: it can hold null or any reference, for example a
             * boxed number or a String, and getEnd_price returns it untyped, so readers must test
             * with instanceof before casting or doing arithmetic.
             */
            private Object end_price;
            private int limit_price;
            /**
             * begin_time and end_time are plain Strings; nothing here parses them, so ordering two
             * elements with compareTo on these fields orders the text, which matches time order
             * only when every value uses the same fixed-width format. Nothing checks that
             * begin_time comes before end_time either.
             */
            private String begin_time;
            private String end_time;
            /**
             * A String in this class, while ProjectBean keeps its own detailpic_id as an int;
             * moving the value between the two requires Integer.parseInt or String.valueOf, and
             * parsing a non-numeric string throws NumberFormatException.
             */
            private String detailpic_id;
            /**
             * Stored apart from the project link; nothing checks that it equals project.getId(),
             * so the two may differ, for example relevant_project_id 5 alongside a project whose
             * id is still 0 because it was never filled.
             */
            private int relevant_project_id;
            private int donate_rate;
            /**
             * Independent of the product link: product_id 12 and a product whose getId() returns 9
             * can both be stored without complaint, so a reader must decide which one to trust.
             */
            private int product_id;
            private int number;
            /**
             * state_id and state_name are separate fields; setState_id does not refresh
             * state_name, so after changing one the caller must set the other to keep them
             * consistent.
             */
            private int state_id;
            private String created_date;
            /**
             * A single String, unlike ResultsBean.tags, which is a list of TagsBean objects; any
             * splitting of this text into parts is left to the reader.
             */
            private String tags;
            /**
             * status_id sits alongside state_id; the two are distinct ints with no rule here
             * relating them.
             */
            private int status_id;
            private String state_name;
            /**
             * Null until setProduct is called; readers walking product.getOrigin().getName() need
             * a null check at each step, since any link in that chain may be unset.
             */
            private ProductBean product;
            private ProjectBean project;
            /**
             * An int of its own, not counted from biddings: bidder_number 3 with an empty biddings
             * list, or 0 with a list of four entries, is a state this class will hold as is.
             */
            private int bidder_number;
            /**
             * Nested DataBean whose scalar fields mirror this element's. Setting a price on this
             * element does not touch data, and setting one on data does not touch this element, so
             * the two copies drift apart unless both are written.
             */
            private DataBean data;
            /**
             * Element type DetailPicsBeanX; the DataBean inside uses DetailPicsBean instead, so
             * image lists cannot be moved between the outer element and data without building new
             * objects field by field.
             */
            private List<DetailPicsBeanX> detail_pics;
            /**
             * Wildcard element type: through this reference elements can only be read as Object,
             * and the compiler accepts add only for null. Any List can be passed to setBiddings
             * regardless of its element type.
             */
            private List<?> biddings;
            /**
             * Element type HeadersBeanXX, not the HeadersBean used by ResultsBean.headers; these
             * headers carry an int id and image_type where the outer ones carry three Strings.
             */
            private List<HeadersBeanXX> headers;

            public int getId() {
                return id;
            }

            public void setId(int id) {
                this.id = id;
            }

            public String getTitle() {
                return title;
            }

            public void setTitle(String title) {
                this.title = title;
            }

            public int getOrigin_price() {
                return origin_price;
            }

            public void setOrigin_price(int origin_price) {
                this.origin_price = origin_price;
            }

            public int getEvery_bid_price() {
                return every_bid_price;
            }

            public void setEvery_bid_price(int every_bid_price) {
                this.every_bid_price = every_bid_price;
            }

            public int getDirect_price() {
                return direct_price;
            }

            public void setDirect_price(int direct_price) {
                this.direct_price = direct_price;
            }

            /**
             * Returns Object. If the stored value is a Double, casting it to Integer throws
             * ClassCastException; testing instanceof Number and then calling intValue or
             * doubleValue works for any boxed numeric type, and a String value would need parsing
             * instead.
             */
            public Object getEnd_price() {
                return end_price;
            }

            /**
             * Accepts any reference, so nothing stops a String on one element and a Number on
             * another being stored in the same field; readers iterating a list have to cope with
             * both.
             */
            public void setEnd_price(Object end_price) {
                this.end_price = end_price;
            }

            public int getLimit_price() {
                return limit_price;
            }

            public void setLimit_price(int limit_price) {
                this.limit_price = limit_price;
            }

            public String getBegin_time() {
                return begin_time;
            }

            public void setBegin_time(String begin_time) {
                this.begin_time = begin_time;
            }

            public String getEnd_time() {
                return end_time;
            }

            public void setEnd_time(String end_time) {
                this.end_time = end_time;
            }

            public String getDetailpic_id() {
                return detailpic_id;
            }

            public void setDetailpic_id(String detailpic_id) {
                this.detailpic_id = detailpic_id;
            }

            public int getRelevant_project_id() {
                return relevant_project_id;
            }

            public void setRelevant_project_id(int relevant_project_id) {
                this.relevant_project_id = relevant_project_id;
            }

            public int getDonate_rate() {
                return donate_rate;
            }

            public void setDonate_rate(int donate_rate) {
                this.donate_rate = donate_rate;
            }

            public int getProduct_id() {
                return product_id;
            }

            public void setProduct_id(int product_id) {
                this.product_id = product_id;
            }

            public int getNumber() {
                return number;
            }

            public void setNumber(int number) {
                this.number = number;
            }

            public int getState_id() {
                return state_id;
            }

            public void setState_id(int state_id) {
                this.state_id = state_id;
            }

            public String getCreated_date() {
                return created_date;
            }

            public void setCreated_date(String created_date) {
                this.created_date = created_date;
            }

            public String getTags() {
                return tags;
            }

            public void setTags(String tags) {
                this.tags = tags;
            }

            public int getStatus_id() {
                return status_id;
            }

            public void setStatus_id(int status_id) {
                this.status_id = status_id;
            }

            public String getState_name() {
                return state_name;
            }

            public void setState_name(String state_name) {
                this.state_name = state_name;
            }

            public ProductBean getProduct() {
                return product;
            }

            public void setProduct(ProductBean product) {
                this.product = product;
            }

            public ProjectBean getProject() {
                return project;
            }

            public void setProject(ProjectBean project) {
                this.project = project;
            }

            public int getBidder_number() {
                return bidder_number;
            }

            public void setBidder_number(int bidder_number) {
                this.bidder_number = bidder_number;
            }

            /**
             * Returns the shared DataBean or null; changes made through it land in this element's
             * nested copy only, not in the same-named fields of this MiddleBean.
             */
            public DataBean getData() {
                return data;
            }

            public void setData(DataBean data) {
                this.data = data;
            }

            /**
             * Returns the live list; reordering or clearing it changes what every holder of this
             * element sees.
             */
            public List<HeadersBeanXX> getHeaders() {
                return headers;
            }

            public void setHeaders(List<HeadersBeanXX> headers) {
                this.headers = headers;
            }

            public List<DetailPicsBeanX> getDetail_pics() {
                return detail_pics;
            }

            public void setDetail_pics(List<DetailPicsBeanX> detail_pics) {
                this.detail_pics = detail_pics;
            }

            /**
             * The wildcard return means callers see elements as Object; a caller that knows the
             * element type must cast each one, and an unchecked cast of the whole list to a
             * concrete List type only fails later, when an element of another type is read.
             */
            public List<?> getBiddings() {
                return biddings;
            }

            /**
             * Stores the list by reference regardless of its element type; a List of String and a
             * List of Integer are both accepted.
             */
            public void setBiddings(List<?> biddings) {
                this.biddings = biddings;
            }

            /**
             * Product record reached through MiddleBean.product. Foreign ids (brand, two category
             * levels, origin, model, creator, verifier) are stored next to the matching names and
             * the origin and model objects, with nothing tying each id to its name or object, so
             * brand_id and brand_english_name may describe different brands if set independently.
             */
            public static class ProductBean {

                private int id;
                private String name;
                private int brand_id;
                private int category_first_id;
                private int category_second_id;
                /**
                 * An int, so a rate with a fractional part cannot be stored here; the scale the
                 * value uses is not defined in this class.
                 */
                private int depreciation_rate;
                private int origin_id;
                private int model_id;
                private String size;
                /**
                 * if_box and if_receipt are Object in this class but String in ProductBeanXX and
                 * ProductBeanXXX, while if_id is a String in all three; code shared across the
                 * variants must handle both declared types.
                 */
                private Object if_box;
                private String if_id;
                private Object if_receipt;
                private String agent;
                private String examiner;
                /**
                 * sale_price, recycle_price and suggest_price are independent ints; none is
                 * derived from another or from depreciation_rate, and each reads 0 when unset.
                 */
                private int sale_price;
                private int recycle_price;
                private int suggest_price;
                private String source_info;
                private String description;
                /**
                 * Under introspection getProductID_sale gives the property productID_sale,
                 * matching this field, since decapitalizing lowers only the leading P and leaves
                 * the uppercase ID as written.
                 */
                private String productID_sale;
                private int creator_id;
                private int number;
                /**
                 * Named status like Test.status but separate from it; both are plain ints and
                 * nothing here relates one to the other.
                 */
                private int status;
                private String color;
                private String publish_time;
                private int verifier_id;
                /**
                 * reason and rate are Object, so each can hold null or any reference; reason
                 * becomes a String in ProductBeanXX, while rate is declared Object in every
                 * product variant.
                 */
                private Object reason;
                private String created_date;
                /**
                 * A bare int code; its possible values are not defined in this class.
                 */
                private int owner_type;
                private Object rate;
                private String brand_english_name;
                private String brand_chinese_name;
                private String category_first_name;
                private String category_second_name;
                private String creator_name;
                private String verifier_name;
                /**
                 * origin and model are nested objects whose own id fields are separate from
                 * origin_id and model_id above; setOrigin does not update origin_id, and
                 * setOrigin_id does not replace origin.
                 */
                private OriginBean origin;
                private ModelBean model;

                public int getId() {
                    return id;
                }

                public void setId(int id) {
                    this.id = id;
                }

                public String getName() {
                    return name;
                }

                public void setName(String name) {
                    this.name = name;
                }

                public int getBrand_id() {
                    return brand_id;
                }

                public void setBrand_id(int brand_id) {
                    this.brand_id = brand_id;
                }

                public int getCategory_first_id() {
                    return category_first_id;
                }

                public void setCategory_first_id(int category_first_id) {
                    this.category_first_id = category_first_id;
                }

                public int getCategory_second_id() {
                    return category_second_id;
                }

                public void setCategory_second_id(int category_second_id) {
                    this.category_second_id = category_second_id;
                }

                public int getDepreciation_rate() {
                    return depreciation_rate;
                }

                public void setDepreciation_rate(int depreciation_rate) {
                    this.depreciation_rate = depreciation_rate;
                }

                public int getOrigin_id() {
                    return origin_id;
                }

                public void setOrigin_id(int origin_id) {
                    this.origin_id = origin_id;
                }

                public int getModel_id() {
                    return model_id;
                }

                public void setModel_id(int model_id) {
                    this.model_id = model_id;
                }

                public String getSize() {
                    return size;
                }

                public void setSize(String size) {
                    this.size = size;
                }

                /**
                 * Returns Object; a reader that expects text must check instanceof String first,
                 * because this variant stores whatever reference was set.
                 */
                public Object getIf_box() {
                    return if_box;
                }

                public void setIf_box(Object if_box) {
                    this.if_box = if_box;
                }

                public String getIf_id() {
                    return if_id;
                }

                public void setIf_id(String if_id) {
                    this.if_id = if_id;
                }

                /**
                 * Untyped like getIf_box, and null while unset.
                 */
                public Object getIf_receipt() {
                    return if_receipt;
                }

                public void setIf_receipt(Object if_receipt) {
                    this.if_receipt = if_receipt;
                }

                public String getAgent() {
                    return agent;
                }

                public void setAgent(String agent) {
                    this.agent = agent;
                }

                public String getExaminer() {
                    return examiner;
                }

                public void setExaminer(String examiner) {
                    this.examiner = examiner;
                }

                public int getSale_price() {
                    return sale_price;
                }

                public void setSale_price(int sale_price) {
                    this.sale_price = sale_price;
                }

                public int getRecycle_price() {
                    return recycle_price;
                }

                public void setRecycle_price(int recycle_price) {
                    this.recycle_price = recycle_price;
                }

                public int getSuggest_price() {
                    return suggest_price;
                }

                public void setSuggest_price(int suggest_price) {
                    this.suggest_price = suggest_price;
                }

                public String getSource_info() {
                    return source_info;
                }

                public void setSource_info(String source_info) {
                    this.source_info = source_info;
                }

                public String getDescription() {
                    return description;
                }

                public void setDescription(String description) {
                    this.description = description;
                }

                public String getProductID_sale() {
                    return productID_sale;
                }

                public void setProductID_sale(String productID_sale) {
                    this.productID_sale = productID_sale;
                }

                public int getCreator_id() {
                    return creator_id;
                }

                public void setCreator_id(int creator_id) {
                    this.creator_id = creator_id;
                }

                public int getNumber() {
                    return number;
                }

                public void setNumber(int number) {
                    this.number = number;
                }

                public int getStatus() {
                    return status;
                }

                public void setStatus(int status) {
                    this.status = status;
                }

                public String getColor() {
                    return color;
                }

                public void setColor(String color) {
                    this.color = color;
                }

                public String getPublish_time() {
                    return publish_time;
                }

                public void setPublish_time(String publish_time) {
                    this.publish_time = publish_time;
                }

                public int getVerifier_id() {
                    return verifier_id;
                }

                public void setVerifier_id(int verifier_id) {
                    this.verifier_id = verifier_id;
                }

                /**
                 * Returns Object rather than String, unlike ProductBeanXX.getReason, so code
                 * assigning the result to a String variable compiles against that variant but not
                 * against this one without a cast.
                 */
                public Object getReason() {
                    return reason;
                }

                public void setReason(Object reason) {
                    this.reason = reason;
                }

                public String getCreated_date() {
                    return created_date;
                }

                public void setCreated_date(String created_date) {
                    this.created_date = created_date;
                }

                public int getOwner_type() {
                    return owner_type;
                }

                public void setOwner_type(int owner_type) {
                    this.owner_type = owner_type;
                }

                public Object getRate() {
                    return rate;
                }

                public void setRate(Object rate) {
                    this.rate = rate;
                }

                public String getBrand_english_name() {
                    return brand_english_name;
                }

                public void setBrand_english_name(String brand_english_name) {
                    this.brand_english_name = brand_english_name;
                }

                public String getBrand_chinese_name() {
                    return brand_chinese_name;
                }

                public void setBrand_chinese_name(String brand_chinese_name) {
                    this.brand_chinese_name = brand_chinese_name;
                }

                public String getCategory_first_name() {
                    return category_first_name;
                }

                public void setCategory_first_name(String category_first_name) {
                    this.category_first_name = category_first_name;
                }

                public String getCategory_second_name() {
                    return category_second_name;
                }

                public void setCategory_second_name(String category_second_name) {
                    this.category_second_name = category_second_name;
                }

                public String getCreator_name() {
                    return creator_name;
                }

                public void setCreator_name(String creator_name) {
                    this.creator_name = creator_name;
                }

                public String getVerifier_name() {
                    return verifier_name;
                }

                public void setVerifier_name(String verifier_name) {
                    this.verifier_name = verifier_name;
                }

                /**
                 * Returns the ModelBean link or null; its brand_id is stored separately from this
                 * product's brand_id, so the two can disagree.
                 */
                public ModelBean getModel() {
                    return model;
                }

                public void setModel(ModelBean model) {
                    this.model = model;
                }

                public OriginBean getOrigin() {
                    return origin;
                }

                public void setOrigin(OriginBean origin) {
                    this.origin = origin;
                }

                /**
                 * id, name and created_date only. The same shape recurs as OriginBeanX,
                 * OriginBeanXX and OriginBeanXXX with no shared type, so an instance of one cannot
                 * be assigned to a field of another; copying means calling the three setters on a
                 * new object.
                 */
                public static class OriginBean {

                    private int id;
                    private String name;
                    /**
                     * Kept as a String and never parsed here.
                     */
                    private String created_date;

                    public int getId() {
                        return id;
                    }

                    public void setId(int id) {
                        this.id = id;
                    }

                    public String getName() {
                        return name;
                    }

                    public void setName(String name) {
                        this.name = name;
                    }

                    public String getCreated_date() {
                        return created_date;
                    }

                    public void setCreated_date(String created_date) {
                        this.created_date = created_date;
                    }
                }

                /**
                 * Five fields; brand_id here is independent of the enclosing product's brand_id,
                 * and publish_time is a String even though ProductBeanXXX declares its own
                 * publish_time as Object.
                 */
                public static class ModelBean {

                    private int id;
                    private String name;
                    private int brand_id;
                    private String publish_time;
                    private String created_date;

                    public int getId() {
                        return id;
                    }

                    public void setId(int id) {
                        this.id = id;
                    }

                    public String getName() {
                        return name;
                    }

                    public void setName(String name) {
                        this.name = name;
                    }

                    public int getBrand_id() {
                        return brand_id;
                    }

                    public void setBrand_id(int brand_id) {
                        this.brand_id = brand_id;
                    }

                    public String getPublish_time() {
                        return publish_time;
                    }

                    public void setPublish_time(String publish_time) {
                        this.publish_time = publish_time;
                    }

                    public String getCreated_date() {
                        return created_date;
                    }

                    public void setCreated_date(String created_date) {
                        this.created_date = created_date;
                    }
                }
            }

            /**
             * Project record reached through MiddleBean.project. charity_id with charity_name and
             * charity_pic_id with charity_pic_path are id and value pairs held in separate fields,
             * and no setter updates the partner of the field it sets.
             */
            public static class ProjectBean {

                private int id;
                private String title;
                private String description;
                private String website;
                /**
                 * An int here but a String on MiddleBean.detailpic_id; the same name carries two
                 * declared types within one element.
                 */
                private int detailpic_id;
                private int charity_id;
                private String charity_name;
                /**
                 * exchange_rate and receive_total are ints, so fractional values are not
                 * representable, and a caller adding to receive_total with int arithmetic wraps to
                 * a negative number once the sum passes Integer.MAX_VALUE.
                 */
                private int exchange_rate;
                private int state_id;
                private int receive_total;
                private String created_date;
                private int charity_pic_id;
                private String charity_pic_path;

                public int getId() {
                    return id;
                }

                public void setId(int id) {
                    this.id = id;
                }

                public String getTitle() {
                    return title;
                }

                public void setTitle(String title) {
                    this.title = title;
                }

                public String getDescription() {
                    return description;
                }

                public void setDescription(String description) {
                    this.description = description;
                }

                public String getWebsite() {
                    return website;
                }

                public void setWebsite(String website) {
                    this.website = website;
                }

                public int getDetailpic_id() {
                    return detailpic_id;
                }

                public void setDetailpic_id(int detailpic_id) {
                    this.detailpic_id = detailpic_id;
                }

                public int getCharity_id() {
                    return charity_id;
                }

                public void setCharity_id(int charity_id) {
                    this.charity_id = charity_id;
                }

                public int getExchange_rate() {
                    return exchange_rate;
                }

                public void setExchange_rate(int exchange_rate) {
                    this.exchange_rate = exchange_rate;
                }

                public int getState_id() {
                    return state_id;
                }

                public void setState_id(int state_id) {
                    this.state_id = state_id;
                }

                public int getReceive_total() {
                    return receive_total;
                }

                public void setReceive_total(int receive_total) {
                    this.receive_total = receive_total;
                }

                public String getCreated_date() {
                    return created_date;
                }

                public void setCreated_date(String created_date) {
                    this.created_date = created_date;
                }

                /**
                 * Returns the stored name as set; nothing is looked up from charity_id.
                 */
                public String getCharity_name() {
                    return charity_name;
                }

                public void setCharity_name(String charity_name) {
                    this.charity_name = charity_name;
                }

                public int getCharity_pic_id() {
                    return charity_pic_id;
                }

                public void setCharity_pic_id(int charity_pic_id) {
                    this.charity_pic_id = charity_pic_id;
                }

                public String getCharity_pic_path() {
                    return charity_pic_path;
                }

                public void setCharity_pic_path(String charity_pic_path) {
                    this.charity_pic_path = charity_pic_path;
                }
            }

            /**
             * Repeats MiddleBean's scalar fields, links and lists but uses ProductBeanX,
             * ProjectBeanX, HeadersBeanX and DetailPicsBean as nested types, and has no data field
             * of its own, so the data nesting stops after one level.
             */
            public static class DataBean {

                private int id;
                private String title;
                private int origin_price;
                private int every_bid_price;
                private int direct_price;
                /**
                 * Object-typed like MiddleBean.end_price, with the same need for an instanceof
                 * test before use.
                 */
                private Object end_price;
                private int limit_price;
                private String begin_time;
                private String end_time;
                /**
                 * A String, as on the enclosing MiddleBean, and an int on ProjectBeanX.
                 */
                private String detailpic_id;
                private int relevant_project_id;
                private int donate_rate;
                private int product_id;
                private int number;
                private int state_id;
                private String created_date;
                private String tags;
                private int status_id;
                private String state_name;
                private ProductBeanX product;
                private ProjectBeanX project;
                /**
                 * Stored independently of biddings, as on MiddleBean; nothing counts the list to
                 * produce it.
                 */
                private int bidder_number;
                private List<HeadersBeanX> headers;
                private List<DetailPicsBean> detail_pics;
                /**
                 * Wildcard list: elements read back as Object, and only null can be added through
                 * this reference.
                 */
                private List<?> biddings;

                public int getId() {
                    return id;
                }

                public void setId(int id) {
                    this.id = id;
                }

                public String getTitle() {
                    return title;
                }

                public void setTitle(String title) {
                    this.title = title;
                }

                public int getOrigin_price() {
                    return origin_price;
                }

                public void setOrigin_price(int origin_price) {
                    this.origin_price = origin_price;
                }

                public int getEvery_bid_price() {
                    return every_bid_price;
                }

                public void setEvery_bid_price(int every_bid_price) {
                    this.every_bid_price = every_bid_price;
                }

                public int getDirect_price() {
                    return direct_price;
                }

                public void setDirect_price(int direct_price) {
                    this.direct_price = direct_price;
                }

                public Object getEnd_price() {
                    return end_price;
                }

                public void setEnd_price(Object end_price) {
                    this.end_price = end_price;
                }

                public int getLimit_price() {
                    return limit_price;
                }

                public void setLimit_price(int limit_price) {
                    this.limit_price = limit_price;
                }

                public String getBegin_time() {
                    return begin_time;
                }

                public void setBegin_time(String begin_time) {
                    this.begin_time = begin_time;
                }

                public String getEnd_time() {
                    return end_time;
                }

                public void setEnd_time(String end_time) {
                    this.end_time = end_time;
                }

                public String getDetailpic_id() {
                    return detailpic_id;
                }

                public void setDetailpic_id(String detailpic_id) {
                    this.detailpic_id = detailpic_id;
                }

                public int getRelevant_project_id() {
                    return relevant_project_id;
                }

                public void setRelevant_project_id(int relevant_project_id) {
                    this.relevant_project_id = relevant_project_id;
                }

                public int getDonate_rate() {
                    return donate_rate;
                }

                public void setDonate_rate(int donate_rate) {
                    this.donate_rate = donate_rate;
                }

                public int getProduct_id() {
                    return product_id;
                }

                public void setProduct_id(int product_id) {
                    this.product_id = product_id;
                }

                public int getNumber() {
                    return number;
                }

                public void setNumber(int number) {
                    this.number = number;
                }

                public int getState_id() {
                    return state_id;
                }

                public void setState_id(int state_id) {
                    this.state_id = state_id;
                }

                public String getCreated_date() {
                    return created_date;
                }

                public void setCreated_date(String created_date) {
                    this.created_date = created_date;
                }

                public String getTags() {
                    return tags;
                }

                public void setTags(String tags) {
                    this.tags = tags;
                }

                public int getStatus_id() {
                    return status_id;
                }

                public void setStatus_id(int status_id) {
                    this.status_id = status_id;
                }

                public String getState_name() {
                    return state_name;
                }

                public void setState_name(String state_name) {
                    this.state_name = state_name;
                }

                /**
                 * Returns a ProductBeanX, not a ProductBean, so a method taking ProductBean cannot
                 * receive it even though the fields match.
                 */
                public ProductBeanX getProduct() {
                    return product;
                }

                public void setProduct(ProductBeanX product) {
                    this.product = product;
                }

                public ProjectBeanX getProject() {
                    return project;
                }

                public void setProject(ProjectBeanX project) {
                    this.project = project;
                }

                public int getBidder_number() {
                    return bidder_number;
                }

                public void setBidder_number(int bidder_number) {
                    this.bidder_number = bidder_number;
                }

                public List<HeadersBeanX> getHeaders() {
                    return headers;
                }

                public void setHeaders(List<HeadersBeanX> headers) {
                    this.headers = headers;
                }

                public List<DetailPicsBean> getDetail_pics() {
                    return detail_pics;
                }

                /**
                 * Element type DetailPicsBean, the unsuffixed one, while the enclosing MiddleBean
                 * uses DetailPicsBeanX; the two share field names and types but are distinct
                 * classes.
                 */
                public void setDetail_pics(List<DetailPicsBean> detail_pics) {
                    this.detail_pics = detail_pics;
                }

                public List<?> getBiddings() {
                    return biddings;
                }

                public void setBiddings(List<?> biddings) {
                    this.biddings = biddings;
                }

                /**
                 * Field for field the same as ProductBean, including the Object-typed if_box,
                 * if_receipt, reason and rate, but a separate class whose origin and model use
                 * OriginBeanX and ModelBeanX.
                 */
                public static class ProductBeanX {

                    private int id;
                    private String name;
                    private int brand_id;
                    private int category_first_id;
                    private int category_second_id;
                    private int depreciation_rate;
                    private int origin_id;
                    private int model_id;
                    private String size;
                    /**
                     * Object, as in ProductBean; ProductBeanXX and ProductBeanXXX declare this
                     * field as String.
                     */
                    private Object if_box;
                    private String if_id;
                    private Object if_receipt;
                    private String agent;
                    private String examiner;
                    private int sale_price;
                    private int recycle_price;
                    private int suggest_price;
                    private String source_info;
                    private String description;
                    private String productID_sale;
                    private int creator_id;
                    private int number;
                    private int status;
                    private String color;
                    private String publish_time;
                    private int verifier_id;
                    /**
                     * Object, so a reader must check its runtime type before treating it as text.
                     */
                    private Object reason;
                    private String created_date;
                    private int owner_type;
                    private Object rate;
                    private String brand_english_name;
                    private String brand_chinese_name;
                    private String category_first_name;
                    private String category_second_name;
                    private String creator_name;
                    private String verifier_name;
                    private OriginBeanX origin;
                    private ModelBeanX model;

                    public int getId() {
                        return id;
                    }

                    public void setId(int id) {
                        this.id = id;
                    }

                    public String getName() {
                        return name;
                    }

                    public void setName(String name) {
                        this.name = name;
                    }

                    public int getBrand_id() {
                        return brand_id;
                    }

                    public void setBrand_id(int brand_id) {
                        this.brand_id = brand_id;
                    }

                    public int getCategory_first_id() {
                        return category_first_id;
                    }

                    public void setCategory_first_id(int category_first_id) {
                        this.category_first_id = category_first_id;
                    }

                    public int getCategory_second_id() {
                        return category_second_id;
                    }

                    public void setCategory_second_id(int category_second_id) {
                        this.category_second_id = category_second_id;
                    }

                    public int getDepreciation_rate() {
                        return depreciation_rate;
                    }

                    public void setDepreciation_rate(int depreciation_rate) {
                        this.depreciation_rate = depreciation_rate;
                    }

                    public int getOrigin_id() {
                        return origin_id;
                    }

                    public void setOrigin_id(int origin_id) {
                        this.origin_id = origin_id;
                    }

                    public int getModel_id() {
                        return model_id;
                    }

                    public void setModel_id(int model_id) {
                        this.model_id = model_id;
                    }

                    public String getSize() {
                        return size;
                    }

                    public void setSize(String size) {
                        this.size = size;
                    }

                    /**
                     * Returns Object; a null result may mean the value was never set or was set to
                     * null, and the class keeps no way to tell which.
                     */
                    public Object getIf_box() {
                        return if_box;
                    }

                    public void setIf_box(Object if_box) {
                        this.if_box = if_box;
                    }

                    public String getIf_id() {
                        return if_id;
                    }

                    public void setIf_id(String if_id) {
                        this.if_id = if_id;
                    }

                    public Object getIf_receipt() {
                        return if_receipt;
                    }

                    public void setIf_receipt(Object if_receipt) {
                        this.if_receipt = if_receipt;
                    }

                    public String getAgent() {
                        return agent;
                    }

                    public void setAgent(String agent) {
                        this.agent = agent;
                    }

                    public String getExaminer() {
                        return examiner;
                    }

                    public void setExaminer(String examiner) {
                        this.examiner = examiner;
                    }

                    public int getSale_price() {
                        return sale_price;
                    }

                    public void setSale_price(int sale_price) {
                        this.sale_price = sale_price;
                    }

                    public int getRecycle_price() {
                        return recycle_price;
                    }

                    public void setRecycle_price(int recycle_price) {
                        this.recycle_price = recycle_price;
                    }

                    public int getSuggest_price() {
                        return suggest_price;
                    }

                    public void setSuggest_price(int suggest_price) {
                        this.suggest_price = suggest_price;
                    }

                    public String getSource_info() {
                        return source_info;
                    }

                    public void setSource_info(String source_info) {
                        this.source_info = source_info;
                    }

                    public String getDescription() {
                        return description;
                    }

                    public void setDescription(String description) {
                        this.description = description;
                    }

                    public String getProductID_sale() {
                        return productID_sale;
                    }

                    public void setProductID_sale(String productID_sale) {
                        this.productID_sale = productID_sale;
                    }

                    public int getCreator_id() {
                        return creator_id;
                    }

                    public void setCreator_id(int creator_id) {
                        this.creator_id = creator_id;
                    }

                    public int getNumber() {
                        return number;
                    }

                    public void setNumber(int number) {
                        this.number = number;
                    }

                    public int getStatus() {
                        return status;
                    }

                    public void setStatus(int status) {
                        this.status = status;
                    }

                    public String getColor() {
                        return color;
                    }

                    public void setColor(String color) {
                        this.color = color;
                    }

                    public String getPublish_time() {
                        return publish_time;
                    }

                    public void setPublish_time(String publish_time) {
                        this.publish_time = publish_time;
                    }

                    public int getVerifier_id() {
                        return verifier_id;
                    }

                    public void setVerifier_id(int verifier_id) {
                        this.verifier_id = verifier_id;
                    }

                    public Object getReason() {
                        return reason;
                    }

                    public void setReason(Object reason) {
                        this.reason = reason;
                    }

                    public String getCreated_date() {
                        return created_date;
                    }

                    public void setCreated_date(String created_date) {
                        this.created_date = created_date;
                    }

                    public int getOwner_type() {
                        return owner_type;
                    }

                    public void setOwner_type(int owner_type) {
                        this.owner_type = owner_type;
                    }

                    public Object getRate() {
                        return rate;
                    }

                    public void setRate(Object rate) {
                        this.rate = rate;
                    }

                    public String getBrand_english_name() {
                        return brand_english_name;
                    }

                    public void setBrand_english_name(String brand_english_name) {
                        this.brand_english_name = brand_english_name;
                    }

                    public String getBrand_chinese_name() {
                        return brand_chinese_name;
                    }

                    public void setBrand_chinese_name(String brand_chinese_name) {
                        this.brand_chinese_name = brand_chinese_name;
                    }

                    public String getCategory_first_name() {
                        return category_first_name;
                    }

                    public void setCategory_first_name(String category_first_name) {
                        this.category_first_name = category_first_name;
                    }

                    public String getCategory_second_name() {
                        return category_second_name;
                    }

                    public void setCategory_second_name(String category_second_name) {
                        this.category_second_name = category_second_name;
                    }

                    public String getCreator_name() {
                        return creator_name;
                    }

                    public void setCreator_name(String creator_name) {
                        this.creator_name = creator_name;
                    }

                    public String getVerifier_name() {
                        return verifier_name;
                    }

                    public void setVerifier_name(String verifier_name) {
                        this.verifier_name = verifier_name;
                    }

                    /**
                     * Returns the stored OriginBeanX or null; the object is held by reference, so
                     * changes made through it reach every product holding the same instance.
                     */
                    public OriginBeanX getOrigin() {
                        return origin;
                    }

                    public void setOrigin(OriginBeanX origin) {
                        this.origin = origin;
                    }

                    public ModelBeanX getModel() {
                        return model;
                    }

                    public void setModel(ModelBeanX model) {
                        this.model = model;
                    }

                    /**
                     * Same three fields as OriginBean, under its own type for ProductBeanX.
                     */
                    public static class OriginBeanX {

                        private int id;
                        private String name;
                        private String created_date;

                        public int getId() {
                            return id;
                        }

                        public void setId(int id) {
                            this.id = id;
                        }

                        public String getName() {
                            return name;
                        }

                        public void setName(String name) {
                            this.name = name;
                        }

                        public String getCreated_date() {
                            return created_date;
                        }

                        public void setCreated_date(String created_date) {
                            this.created_date = created_date;
                        }
                    }

                    /**
                     * Same five fields as ModelBean; publish_time and created_date are unparsed
                     * Strings.
                     */
                    public static class ModelBeanX {

                        private int id;
                        private String name;
                        private int brand_id;
                        private String publish_time;
                        private String created_date;

                        public int getId() {
                            return id;
                        }

                        public void setId(int id) {
                            this.id = id;
                        }

                        public String getName() {
                            return name;
                        }

                        public void setName(String name) {
                            this.name = name;
                        }

                        public int getBrand_id() {
                            return brand_id;
                        }

                        public void setBrand_id(int brand_id) {
                            this.brand_id = brand_id;
                        }

                        public String getPublish_time() {
                            return publish_time;
                        }

                        public void setPublish_time(String publish_time) {
                            this.publish_time = publish_time;
                        }

                        public String getCreated_date() {
                            return created_date;
                        }

                        public void setCreated_date(String created_date) {
                            this.created_date = created_date;
                        }
                    }
                }

                /**
                 * Same thirteen fields as ProjectBean, under its own type so that DataBean's
                 * project is a ProjectBeanX.
                 */
                public static class ProjectBeanX {

                    private int id;
                    private String title;
                    private String description;
                    private String website;
                    /**
                     * An int, matching ProjectBean and differing from the String detailpic_id on
                     * DataBean itself.
                     */
                    private int detailpic_id;
                    private int charity_id;
                    private String charity_name;
                    private int exchange_rate;
                    private int state_id;
                    private int receive_total;
                    private String created_date;
                    private int charity_pic_id;
                    private String charity_pic_path;

                    public int getId() {
                        return id;
                    }

                    public void setId(int id) {
                        this.id = id;
                    }

                    public String getTitle() {
                        return title;
                    }

                    public void setTitle(String title) {
                        this.title = title;
                    }

                    public String getDescription() {
                        return description;
                    }

                    public void setDescription(String description) {
                        this.description = description;
                    }

                    public String getWebsite() {
                        return website;
                    }

                    public void setWebsite(String website) {
                        this.website = website;
                    }

                    public int getDetailpic_id() {
                        return detailpic_id;
                    }

                    public void setDetailpic_id(int detailpic_id) {
                        this.detailpic_id = detailpic_id;
                    }

                    public int getCharity_id() {
                        return charity_id;
                    }

                    public void setCharity_id(int charity_id) {
                        this.charity_id = charity_id;
                    }

                    public int getExchange_rate() {
                        return exchange_rate;
                    }

                    public void setExchange_rate(int exchange_rate) {
                        this.exchange_rate = exchange_rate;
                    }

                    public int getState_id() {
                        return state_id;
                    }

                    public void setState_id(int state_id) {
                        this.state_id = state_id;
                    }

                    public int getReceive_total() {
                        return receive_total;
                    }

                    public void setReceive_total(int receive_total) {
                        this.receive_total = receive_total;
                    }

                    public String getCreated_date() {
                        return created_date;
                    }

                    public void setCreated_date(String created_date) {
                        this.created_date = created_date;
                    }

                    public String getCharity_name() {
                        return charity_name;
                    }

                    public void setCharity_name(String charity_name) {
                        this.charity_name = charity_name;
                    }

                    public int getCharity_pic_id() {
                        return charity_pic_id;
                    }

                    public void setCharity_pic_id(int charity_pic_id) {
                        this.charity_pic_id = charity_pic_id;
                    }

                    public String getCharity_pic_path() {
                        return charity_pic_path;
                    }

                    public void setCharity_pic_path(String charity_pic_path) {
                        this.charity_pic_path = charity_pic_path;
                    }
                }

                /**
                 * Image record inside DataBean.headers. campaign_id is a primitive int, while
                 * product_id, project_id, charity_id and user_id are Object; an unset campaign_id
                 * reads 0 but the other four read null, so checks for absence differ by field.
                 */
                public static class HeadersBeanX {

                    private int id;
                    private String path;
                    private int image_type;
                    /**
                     * Object-typed ids accept any reference. A reader comparing them must unbox
                     * after an instanceof Number check, because equals between an Integer 7 and a
                     * Long 7 returns false even though the values match.
                     */
                    private Object product_id;
                    /**
                     * The only relational id in this class declared int; in DetailPicsBean the
                     * same name is Object.
                     */
                    private int campaign_id;
                    private Object project_id;
                    private Object charity_id;
                    private Object user_id;
                    private String created_date;

                    public int getId() {
                        return id;
                    }

                    public void setId(int id) {
                        this.id = id;
                    }

                    public String getPath() {
                        return path;
                    }

                    public void setPath(String path) {
                        this.path = path;
                    }

                    public int getImage_type() {
                        return image_type;
                    }

                    public void setImage_type(int image_type) {
                        this.image_type = image_type;
                    }

                    public Object getProduct_id() {
                        return product_id;
                    }

                    public void setProduct_id(Object product_id) {
                        this.product_id = product_id;
                    }

                    /**
                     * Returns 0 both when never set and when set to 0.
                     */
                    public int getCampaign_id() {
                        return campaign_id;
                    }

                    public void setCampaign_id(int campaign_id) {
                        this.campaign_id = campaign_id;
                    }

                    public Object getProject_id() {
                        return project_id;
                    }

                    public void setProject_id(Object project_id) {
                        this.project_id = project_id;
                    }

                    public Object getCharity_id() {
                        return charity_id;
                    }

                    public void setCharity_id(Object charity_id) {
                        this.charity_id = charity_id;
                    }

                    public Object getUser_id() {
                        return user_id;
                    }

                    public void setUser_id(Object user_id) {
                        this.user_id = user_id;
                    }

                    public String getCreated_date() {
                        return created_date;
                    }

                    public void setCreated_date(String created_date) {
                        this.created_date = created_date;
                    }
                }

                /**
                 * Image record inside DataBean.detail_pics. Unlike HeadersBeanX, all five
                 * relational ids (product, campaign, project, charity, user) are Object here, so
                 * each may be null.
                 */
                public static class DetailPicsBean {

                    private int id;
                    private String path;
                    private int image_type;
                    private Object product_id;
                    /**
                     * Object here where HeadersBeanX uses int, so copying between the two classes
                     * needs boxing or unboxing, and unboxing a null throws NullPointerException.
                     */
                    private Object campaign_id;
                    private Object project_id;
                    private Object charity_id;
                    private Object user_id;
                    private String created_date;

                    public int getId() {
                        return id;
                    }

                    public void setId(int id) {
                        this.id = id;
                    }

                    public String getPath() {
                        return path;
                    }

                    public void setPath(String path) {
                        this.path = path;
                    }

                    public int getImage_type() {
                        return image_type;
                    }

                    public void setImage_type(int image_type) {
                        this.image_type = image_type;
                    }

                    public Object getProduct_id() {
                        return product_id;
                    }

                    public void setProduct_id(Object product_id) {
                        this.product_id = product_id;
                    }

                    /**
                     * Returns Object; null means either unset or explicitly set to null.
                     */
                    public Object getCampaign_id() {
                        return campaign_id;
                    }

                    public void setCampaign_id(Object campaign_id) {
                        this.campaign_id = campaign_id;
                    }

                    public Object getProject_id() {
                        return project_id;
                    }

                    public void setProject_id(Object project_id) {
                        this.project_id = project_id;
                    }

                    public Object getCharity_id() {
                        return charity_id;
                    }

                    public void setCharity_id(Object charity_id) {
                        this.charity_id = charity_id;
                    }

                    public Object getUser_id() {
                        return user_id;
                    }

                    public void setUser_id(Object user_id) {
                        this.user_id = user_id;
                    }

                    public String getCreated_date() {
                        return created_date;
                    }

                    public void setCreated_date(String created_date) {
                        this.created_date = created_date;
                    }
                }
            }

            /**
             * Same fields and types as HeadersBeanX, including the int campaign_id, but declared
             * at MiddleBean level for MiddleBean.headers.
             */
            public static class HeadersBeanXX {

                private int id;
                private String path;
                /**
                 * A bare int code; its values are not defined in this class, and an unset value
                 * reads 0.
                 */
                private int image_type;
                private Object product_id;
                private int campaign_id;
                private Object project_id;
                private Object charity_id;
                private Object user_id;
                private String created_date;

                public int getId() {
                    return id;
                }

                public void setId(int id) {
                    this.id = id;
                }

                public String getPath() {
                    return path;
                }

                public void setPath(String path) {
                    this.path = path;
                }

                public int getImage_type() {
                    return image_type;
                }

                public void setImage_type(int image_type) {
                    this.image_type = image_type;
                }

                public Object getProduct_id() {
                    return product_id;
                }

                public void setProduct_id(Object product_id) {
                    this.product_id = product_id;
                }

                public int getCampaign_id() {
                    return campaign_id;
                }

                public void setCampaign_id(int campaign_id) {
                    this.campaign_id = campaign_id;
                }

                public Object getProject_id() {
                    return project_id;
                }

                public void setProject_id(Object project_id) {
                    this.project_id = project_id;
                }

                public Object getCharity_id() {
                    return charity_id;
                }

                public void setCharity_id(Object charity_id) {
                    this.charity_id = charity_id;
                }

                public Object getUser_id() {
                    return user_id;
                }

                public void setUser_id(Object user_id) {
                    this.user_id = user_id;
                }

                public String getCreated_date() {
                    return created_date;
                }

                public void setCreated_date(String created_date) {
                    this.created_date = created_date;
                }
            }

            /**
             * Same fields and types as DetailPicsBean, used for MiddleBean.detail_pics; every
             * relational id is Object.
             */
            public static class DetailPicsBeanX {

                private int id;
                private String path;
                private int image_type;
                private Object product_id;
                private Object campaign_id;
                private Object project_id;
                private Object charity_id;
                private Object user_id;
                private String created_date;

                public int getId() {
                    return id;
                }

                public void setId(int id) {
                    this.id = id;
                }

                public String getPath() {
                    return path;
                }

                public void setPath(String path) {
                    this.path = path;
                }

                public int getImage_type() {
                    return image_type;
                }

                public void setImage_type(int image_type) {
                    this.image_type = image_type;
                }

                public Object getProduct_id() {
                    return product_id;
                }

                public void setProduct_id(Object product_id) {
                    this.product_id = product_id;
                }

                /**
                 * Returns Object, where HeadersBeanXX returns int for the same name; code handling
                 * both image kinds needs one branch per declared type.
                 */
                public Object getCampaign_id() {
                    return campaign_id;
                }

                public void setCampaign_id(Object campaign_id) {
                    this.campaign_id = campaign_id;
                }

                public Object getProject_id() {
                    return project_id;
                }

                public void setProject_id(Object project_id) {
                    this.project_id = project_id;
                }

                public Object getCharity_id() {
                    return charity_id;
                }

                public void setCharity_id(Object charity_id) {
                    this.charity_id = charity_id;
                }

                public Object getUser_id() {
                    return user_id;
                }

                public void setUser_id(Object user_id) {
                    this.user_id = user_id;
                }

                public String getCreated_date() {
                    return created_date;
                }

                public void setCreated_date(String created_date) {
                    this.created_date = created_date;
                }
            }
        }

        /**
         * Listing element in ResultsBean.current. It has the same scalar fields, links and lists
         * as MiddleBean except the data link, and its nested types use the XX and XXX suffixes;
         * its product type ProductBeanXX stores if_box, if_receipt and reason as Strings.
         */
        public static class CurrentBean {

            private int id;
            private String title;
            private int origin_price;
            private int every_bid_price;
            private int direct_price;
            /**
             * Object-typed, like end_price on the other listing types, so the same instanceof test
             * is needed before any arithmetic.
             */
            private Object end_price;
            private int limit_price;
            private String begin_time;
            private String end_time;
            /**
             * Text here, while ProjectBeanXX.detailpic_id is an int.
             */
            private String detailpic_id;
            private int relevant_project_id;
            private int donate_rate;
            private int product_id;
            private int number;
            private int state_id;
            private String created_date;
            private String tags;
            private int status_id;
            private String state_name;
            private ProductBeanXX product;
            private ProjectBeanXX project;
            /**
             * Not computed from biddings; the two are set and read independently.
             */
            private int bidder_number;
            private List<HeadersBeanXXX> headers;
            private List<DetailPicsBeanXX> detail_pics;
            /**
             * Only Object can be read from this wildcard list, and only null can be added to it.
             */
            private List<?> biddings;

            public int getId() {
                return id;
            }

            public void setId(int id) {
                this.id = id;
            }

            public String getTitle() {
                return title;
            }

            public void setTitle(String title) {
                this.title = title;
            }

            public int getOrigin_price() {
                return origin_price;
            }

            public void setOrigin_price(int origin_price) {
                this.origin_price = origin_price;
            }

            public int getEvery_bid_price() {
                return every_bid_price;
            }

            public void setEvery_bid_price(int every_bid_price) {
                this.every_bid_price = every_bid_price;
            }

            public int getDirect_price() {
                return direct_price;
            }

            public void setDirect_price(int direct_price) {
                this.direct_price = direct_price;
            }

            /**
             * Returns the untyped price; a caller doing arithmetic must first establish it is a
             * Number, and a null here has no default value to fall back on.
             */
            public Object getEnd_price() {
                return end_price;
            }

            public void setEnd_price(Object end_price) {
                this.end_price = end_price;
            }

            public int getLimit_price() {
                return limit_price;
            }

            public void setLimit_price(int limit_price) {
                this.limit_price = limit_price;
            }

            public String getBegin_time() {
                return begin_time;
            }

            public void setBegin_time(String begin_time) {
                this.begin_time = begin_time;
            }

            public String getEnd_time() {
                return end_time;
            }

            public void setEnd_time(String end_time) {
                this.end_time = end_time;
            }

            public String getDetailpic_id() {
                return detailpic_id;
            }

            public void setDetailpic_id(String detailpic_id) {
                this.detailpic_id = detailpic_id;
            }

            public int getRelevant_project_id() {
                return relevant_project_id;
            }

            public void setRelevant_project_id(int relevant_project_id) {
                this.relevant_project_id = relevant_project_id;
            }

            public int getDonate_rate() {
                return donate_rate;
            }

            public void setDonate_rate(int donate_rate) {
                this.donate_rate = donate_rate;
            }

            public int getProduct_id() {
                return product_id;
            }

            public void setProduct_id(int product_id) {
                this.product_id = product_id;
            }

            public int getNumber() {
                return number;
            }

            public void setNumber(int number) {
                this.number = number;
            }

            public int getState_id() {
                return state_id;
            }

            public void setState_id(int state_id) {
                this.state_id = state_id;
            }

            public String getCreated_date() {
                return created_date;
            }

            public void setCreated_date(String created_date) {
                this.created_date = created_date;
            }

            public String getTags() {
                return tags;
            }

            public void setTags(String tags) {
                this.tags = tags;
            }

            public int getStatus_id() {
                return status_id;
            }

            public void setStatus_id(int status_id) {
                this.status_id = status_id;
            }

            public String getState_name() {
                return state_name;
            }

            public void setState_name(String state_name) {
                this.state_name = state_name;
            }

            /**
             * Returns ProductBeanXX, whose String-typed if_box and reason can be read without a
             * cast, unlike the Object-typed versions in ProductBean.
             */
            public ProductBeanXX getProduct() {
                return product;
            }

            public void setProduct(ProductBeanXX product) {
                this.product = product;
            }

            public ProjectBeanXX getProject() {
                return project;
            }

            public void setProject(ProjectBeanXX project) {
                this.project = project;
            }

            public int getBidder_number() {
                return bidder_number;
            }

            public void setBidder_number(int bidder_number) {
                this.bidder_number = bidder_number;
            }

            public List<HeadersBeanXXX> getHeaders() {
                return headers;
            }

            public void setHeaders(List<HeadersBeanXXX> headers) {
                this.headers = headers;
            }

            public List<DetailPicsBeanXX> getDetail_pics() {
                return detail_pics;
            }

            public void setDetail_pics(List<DetailPicsBeanXX> detail_pics) {
                this.detail_pics = detail_pics;
            }

            public List<?> getBiddings() {
                return biddings;
            }

            public void setBiddings(List<?> biddings) {
                this.biddings = biddings;
            }

            /**
             * Same fields as ProductBean in a different declaration order, with if_box, if_receipt
             * and reason declared String; rate stays Object, and origin and model use OriginBeanXX
             * and ModelBeanXX. Declaration order has no effect on how the accessors behave.
             */
            public static class ProductBeanXX {

                private int id;
                private String name;
                private int brand_id;
                private String brand_chinese_name;
                private String brand_english_name;
                private int category_first_id;
                private String category_first_name;
                private int category_second_id;
                private String category_second_name;
                private int depreciation_rate;
                private int origin_id;
                private int model_id;
                private String size;
                /**
                 * if_box, if_id and if_receipt are all String in this variant, so one text-based
                 * check handles all three.
                 */
                private String if_box;
                private String if_id;
                private String if_receipt;
                private String agent;
                private String examiner;
                private int sale_price;
                private int recycle_price;
                private int suggest_price;
                private String source_info;
                private String description;
                private String productID_sale;
                private int creator_id;
                /**
                 * Declared right after creator_id, but the two remain separate fields with no
                 * lookup between them.
                 */
                private String creator_name;
                private int number;
                private int status;
                private String color;
                private String publish_time;
                private int verifier_id;
                private String verifier_name;
                /**
                 * String here, Object in ProductBean and ProductBeanXXX; assigning this value into
                 * one of those needs no cast, but the reverse direction does.
                 */
                private String reason;
                private String created_date;
                private int owner_type;
                /**
                 * The only field in this class still declared Object, so it is the one value here
                 * needing a runtime type check.
                 */
                private Object rate;
                /**
                 * model and origin are nested objects whose ids are kept apart from model_id and
                 * origin_id above; nothing here makes them agree.
                 */
                private ModelBeanXX model;
                private OriginBeanXX origin;

                public int getId() {
                    return id;
                }

                public void setId(int id) {
                    this.id = id;
                }

                public String getName() {
                    return name;
                }

                public void setName(String name) {
                    this.name = name;
                }

                public int getBrand_id() {
                    return brand_id;
                }

                public void setBrand_id(int brand_id) {
                    this.brand_id = brand_id;
                }

                public String getBrand_chinese_name() {
                    return brand_chinese_name;
                }

                public void setBrand_chinese_name(String brand_chinese_name) {
                    this.brand_chinese_name = brand_chinese_name;
                }

                public String getBrand_english_name() {
                    return brand_english_name;
                }

                public void setBrand_english_name(String brand_english_name) {
                    this.brand_english_name = brand_english_name;
                }

                public int getCategory_first_id() {
                    return category_first_id;
                }

                public void setCategory_first_id(int category_first_id) {
                    this.category_first_id = category_first_id;
                }

                public String getCategory_first_name() {
                    return category_first_name;
                }

                public void setCategory_first_name(String category_first_name) {
                    this.category_first_name = category_first_name;
                }

                public int getCategory_second_id() {
                    return category_second_id;
                }

                public void setCategory_second_id(int category_second_id) {
                    this.category_second_id = category_second_id;
                }

                public String getCategory_second_name() {
                    return category_second_name;
                }

                public void setCategory_second_name(String category_second_name) {
                    this.category_second_name = category_second_name;
                }

                public int getDepreciation_rate() {
                    return depreciation_rate;
                }

                public void setDepreciation_rate(int depreciation_rate) {
                    this.depreciation_rate = depreciation_rate;
                }

                public int getOrigin_id() {
                    return origin_id;
                }

                public void setOrigin_id(int origin_id) {
                    this.origin_id = origin_id;
                }

                public int getModel_id() {
                    return model_id;
                }

                public void setModel_id(int model_id) {
                    this.model_id = model_id;
                }

                public String getSize() {
                    return size;
                }

                public void setSize(String size) {
                    this.size = size;
                }

                /**
                 * Returns the stored text unchanged; null when never set.
                 */
                public String getIf_box() {
                    return if_box;
                }

                public void setIf_box(String if_box) {
                    this.if_box = if_box;
                }

                public String getIf_id() {
                    return if_id;
                }

                public void setIf_id(String if_id) {
                    this.if_id = if_id;
                }

                public String getIf_receipt() {
                    return if_receipt;
                }

                public void setIf_receipt(String if_receipt) {
                    this.if_receipt = if_receipt;
                }

                public String getAgent() {
                    return agent;
                }

                public void setAgent(String agent) {
                    this.agent = agent;
                }

                public String getExaminer() {
                    return examiner;
                }

                public void setExaminer(String examiner) {
                    this.examiner = examiner;
                }

                public int getSale_price() {
                    return sale_price;
                }

                public void setSale_price(int sale_price) {
                    this.sale_price = sale_price;
                }

                public int getRecycle_price() {
                    return recycle_price;
                }

                public void setRecycle_price(int recycle_price) {
                    this.recycle_price = recycle_price;
                }

                public int getSuggest_price() {
                    return suggest_price;
                }

                public void setSuggest_price(int suggest_price) {
                    this.suggest_price = suggest_price;
                }

                public String getSource_info() {
                    return source_info;
                }

                public void setSource_info(String source_info) {
                    this.source_info = source_info;
                }

                public String getDescription() {
                    return description;
                }

                public void setDescription(String description) {
                    this.description = description;
                }

                public String getProductID_sale() {
                    return productID_sale;
                }

                public void setProductID_sale(String productID_sale) {
                    this.productID_sale = productID_sale;
                }

                public int getCreator_id() {
                    return creator_id;
                }

                public void setCreator_id(int creator_id) {
                    this.creator_id = creator_id;
                }

                public String getCreator_name() {
                    return creator_name;
                }

                public void setCreator_name(String creator_name) {
                    this.creator_name = creator_name;
                }

                public int getNumber() {
                    return number;
                }

                public void setNumber(int number) {
                    this.number = number;
                }

                public int getStatus() {
                    return status;
                }

                public void setStatus(int status) {
                    this.status = status;
                }

                public String getColor() {
                    return color;
                }

                public void setColor(String color) {
                    this.color = color;
                }

                public String getPublish_time() {
                    return publish_time;
                }

                public void setPublish_time(String publish_time) {
                    this.publish_time = publish_time;
                }

                public int getVerifier_id() {
                    return verifier_id;
                }

                public void setVerifier_id(int verifier_id) {
                    this.verifier_id = verifier_id;
                }

                public String getVerifier_name() {
                    return verifier_name;
                }

                public void setVerifier_name(String verifier_name) {
                    this.verifier_name = verifier_name;
                }

                /**
                 * Typed String, unlike the Object return of ProductBean.getReason and
                 * ProductBeanXXX.getReason.
                 */
                public String getReason() {
                    return reason;
                }

                public void setReason(String reason) {
                    this.reason = reason;
                }

                public String getCreated_date() {
                    return created_date;
                }

                public void setCreated_date(String created_date) {
                    this.created_date = created_date;
                }

                public int getOwner_type() {
                    return owner_type;
                }

                public void setOwner_type(int owner_type) {
                    this.owner_type = owner_type;
                }

                public Object getRate() {
                    return rate;
                }

                public void setRate(Object rate) {
                    this.rate = rate;
                }

                public ModelBeanXX getModel() {
                    return model;
                }

                public void setModel(ModelBeanXX model) {
                    this.model = model;
                }

                public OriginBeanXX getOrigin() {
                    return origin;
                }

                public void setOrigin(OriginBeanXX origin) {
                    this.origin = origin;
                }

                /**
                 * Same five fields as ModelBean, as the model type of ProductBeanXX.
                 */
                public static class ModelBeanXX {

                    private int id;
                    private String name;
                    private int brand_id;
                    private String publish_time;
                    private String created_date;

                    public int getId() {
                        return id;
                    }

                    public void setId(int id) {
                        this.id = id;
                    }

                    public String getName() {
                        return name;
                    }

                    public void setName(String name) {
                        this.name = name;
                    }

                    public int getBrand_id() {
                        return brand_id;
                    }

                    public void setBrand_id(int brand_id) {
                        this.brand_id = brand_id;
                    }

                    public String getPublish_time() {
                        return publish_time;
                    }

                    public void setPublish_time(String publish_time) {
                        this.publish_time = publish_time;
                    }

                    public String getCreated_date() {
                        return created_date;
                    }

                    public void setCreated_date(String created_date) {
                        this.created_date = created_date;
                    }
                }

                /**
                 * Same three fields as OriginBean; created_date is unparsed text.
                 */
                public static class OriginBeanXX {

                    private int id;
                    private String name;
                    private String created_date;

                    public int getId() {
                        return id;
                    }

                    public void setId(int id) {
                        this.id = id;
                    }

                    public String getName() {
                        return name;
                    }

                    public void setName(String name) {
                        this.name = name;
                    }

                    public String getCreated_date() {
                        return created_date;
                    }

                    public void setCreated_date(String created_date) {
                        this.created_date = created_date;
                    }
                }
            }

            /**
             * Same thirteen fields as ProjectBean, attached to CurrentBean.project; id and name
             * pairs such as charity_id and charity_name are set independently.
             */
            public static class ProjectBeanXX {

                private int id;
                private String title;
                private String description;
                private String website;
                /**
                 * An int, while the enclosing CurrentBean keeps detailpic_id as a String.
                 */
                private int detailpic_id;
                private int charity_id;
                private String charity_name;
                private int exchange_rate;
                private int state_id;
                private int receive_total;
                private String created_date;
                private int charity_pic_id;
                private String charity_pic_path;

                public int getId() {
                    return id;
                }

                public void setId(int id) {
                    this.id = id;
                }

                public String getTitle() {
                    return title;
                }

                public void setTitle(String title) {
                    this.title = title;
                }

                public String getDescription() {
                    return description;
                }

                public void setDescription(String description) {
                    this.description = description;
                }

                public String getWebsite() {
                    return website;
                }

                public void setWebsite(String website) {
                    this.website = website;
                }

                public int getDetailpic_id() {
                    return detailpic_id;
                }

                public void setDetailpic_id(int detailpic_id) {
                    this.detailpic_id = detailpic_id;
                }

                public int getCharity_id() {
                    return charity_id;
                }

                public void setCharity_id(int charity_id) {
                    this.charity_id = charity_id;
                }

                public String getCharity_name() {
                    return charity_name;
                }

                public void setCharity_name(String charity_name) {
                    this.charity_name = charity_name;
                }

                public int getExchange_rate() {
                    return exchange_rate;
                }

                public void setExchange_rate(int exchange_rate) {
                    this.exchange_rate = exchange_rate;
                }

                public int getState_id() {
                    return state_id;
                }

                public void setState_id(int state_id) {
                    this.state_id = state_id;
                }

                public int getReceive_total() {
                    return receive_total;
                }

                public void setReceive_total(int receive_total) {
                    this.receive_total = receive_total;
                }

                public String getCreated_date() {
                    return created_date;
                }

                public void setCreated_date(String created_date) {
                    this.created_date = created_date;
                }

                public int getCharity_pic_id() {
                    return charity_pic_id;
                }

                public void setCharity_pic_id(int charity_pic_id) {
                    this.charity_pic_id = charity_pic_id;
                }

                public String getCharity_pic_path() {
                    return charity_pic_path;
                }

                public void setCharity_pic_path(String charity_pic_path) {
                    this.charity_pic_path = charity_pic_path;
                }
            }

            /**
             * Same field types as HeadersBeanX: int id, image_type and campaign_id, and Object for
             * the other four relational ids.
             */
            public static class HeadersBeanXXX {

                private int id;
                private String path;
                private int image_type;
                private Object product_id;
                /**
                 * Primitive int; reads 0 when unset, unlike the Object ids beside it, which read
                 * null.
                 */
                private int campaign_id;
                private Object project_id;
                private Object charity_id;
                private Object user_id;
                private String created_date;

                public int getId() {
                    return id;
                }

                public void setId(int id) {
                    this.id = id;
                }

                public String getPath() {
                    return path;
                }

                public void setPath(String path) {
                    this.path = path;
                }

                public int getImage_type() {
                    return image_type;
                }

                public void setImage_type(int image_type) {
                    this.image_type = image_type;
                }

                public Object getProduct_id() {
                    return product_id;
                }

                public void setProduct_id(Object product_id) {
                    this.product_id = product_id;
                }

                public int getCampaign_id() {
                    return campaign_id;
                }

                public void setCampaign_id(int campaign_id) {
                    this.campaign_id = campaign_id;
                }

                public Object getProject_id() {
                    return project_id;
                }

                public void setProject_id(Object project_id) {
                    this.project_id = project_id;
                }

                public Object getCharity_id() {
                    return charity_id;
                }

                public void setCharity_id(Object charity_id) {
                    this.charity_id = charity_id;
                }

                public Object getUser_id() {
                    return user_id;
                }

                public void setUser_id(Object user_id) {
                    this.user_id = user_id;
                }

                public String getCreated_date() {
                    return created_date;
                }

                public void setCreated_date(String created_date) {
                    this.created_date = created_date;
                }
            }

            /**
             * Same types as DetailPicsBean; campaign_id is Object here, unlike in HeadersBeanXXX.
             */
            public static class DetailPicsBeanXX {

                private int id;
                private String path;
                private int image_type;
                private Object product_id;
                /**
                 * Object, so absence shows as null rather than 0.
                 */
                private Object campaign_id;
                private Object project_id;
                private Object charity_id;
                private Object user_id;
                private String created_date;

                public int getId() {
                    return id;
                }

                public void setId(int id) {
                    this.id = id;
                }

                public String getPath() {
                    return path;
                }

                public void setPath(String path) {
                    this.path = path;
                }

                public int getImage_type() {
                    return image_type;
                }

                public void setImage_type(int image_type) {
                    this.image_type = image_type;
                }

                public Object getProduct_id() {
                    return product_id;
                }

                public void setProduct_id(Object product_id) {
                    this.product_id = product_id;
                }

                /**
                 * Returns Object; null when unset.
                 */
                public Object getCampaign_id() {
                    return campaign_id;
                }

                public void setCampaign_id(Object campaign_id) {
                    this.campaign_id = campaign_id;
                }

                public Object getProject_id() {
                    return project_id;
                }

                public void setProject_id(Object project_id) {
                    this.project_id = project_id;
                }

                public Object getCharity_id() {
                    return charity_id;
                }

                public void setCharity_id(Object charity_id) {
                    this.charity_id = charity_id;
                }

                public Object getUser_id() {
                    return user_id;
                }

                public void setUser_id(Object user_id) {
                    this.user_id = user_id;
                }

                public String getCreated_date() {
                    return created_date;
                }

                public void setCreated_date(String created_date) {
                    this.created_date = created_date;
                }
            }
        }

        /**
         * Listing element in ResultsBean.notyet. Same fields as CurrentBean plus has_notify, with
         * nested types suffixed XXX and XXXX; its product type ProductBeanXXX drops the model
         * object and declares model_id, description and publish_time as Object.
         */
        public static class NotyetBean {

            private int id;
            private String title;
            private int origin_price;
            private int every_bid_price;
            private int direct_price;
            /**
             * Object-typed as on every listing type, so arithmetic needs an instanceof Number
             * check first.
             */
            private Object end_price;
            private int limit_price;
            private String begin_time;
            private String end_time;
            private String detailpic_id;
            private int relevant_project_id;
            private int donate_rate;
            private int product_id;
            private int number;
            private int state_id;
            private String created_date;
            private String tags;
            private int status_id;
            private String state_name;
            /**
             * Primitive boolean, so an unset value reads false and cannot be told apart from an
             * explicit false. No other listing type has this field, so code reading it must hold a
             * NotyetBean specifically.
             */
            private boolean has_notify;
            private ProductBeanXXX product;
            private ProjectBeanXXX project;
            private int bidder_number;
            private List<HeadersBeanXXXX> headers;
            private List<DetailPicsBeanXXX> detail_pics;
            /**
             * Wildcard list; read elements as Object, and only null can be added.
             */
            private List<?> biddings;

            public int getId() {
                return id;
            }

            public void setId(int id) {
                this.id = id;
            }

            public String getTitle() {
                return title;
            }

            public void setTitle(String title) {
                this.title = title;
            }

            public int getOrigin_price() {
                return origin_price;
            }

            public void setOrigin_price(int origin_price) {
                this.origin_price = origin_price;
            }

            public int getEvery_bid_price() {
                return every_bid_price;
            }

            public void setEvery_bid_price(int every_bid_price) {
                this.every_bid_price = every_bid_price;
            }

            public int getDirect_price() {
                return direct_price;
            }

            public void setDirect_price(int direct_price) {
                this.direct_price = direct_price;
            }

            public Object getEnd_price() {
                return end_price;
            }

            public void setEnd_price(Object end_price) {
                this.end_price = end_price;
            }

            public int getLimit_price() {
                return limit_price;
            }

            public void setLimit_price(int limit_price) {
                this.limit_price = limit_price;
            }

            public String getBegin_time() {
                return begin_time;
            }

            public void setBegin_time(String begin_time) {
                this.begin_time = begin_time;
            }

            public String getEnd_time() {
                return end_time;
            }

            public void setEnd_time(String end_time) {
                this.end_time = end_time;
            }

            public String getDetailpic_id() {
                return detailpic_id;
            }

            public void setDetailpic_id(String detailpic_id) {
                this.detailpic_id = detailpic_id;
            }

            public int getRelevant_project_id() {
                return relevant_project_id;
            }

            public void setRelevant_project_id(int relevant_project_id) {
                this.relevant_project_id = relevant_project_id;
            }

            public int getDonate_rate() {
                return donate_rate;
            }

            public void setDonate_rate(int donate_rate) {
                this.donate_rate = donate_rate;
            }

            public int getProduct_id() {
                return product_id;
            }

            public void setProduct_id(int product_id) {
                this.product_id = product_id;
            }

            public int getNumber() {
                return number;
            }

            public void setNumber(int number) {
                this.number = number;
            }

            public int getState_id() {
                return state_id;
            }

            public void setState_id(int state_id) {
                this.state_id = state_id;
            }

            public String getCreated_date() {
                return created_date;
            }

            public void setCreated_date(String created_date) {
                this.created_date = created_date;
            }

            public String getTags() {
                return tags;
            }

            public void setTags(String tags) {
                this.tags = tags;
            }

            public int getStatus_id() {
                return status_id;
            }

            public void setStatus_id(int status_id) {
                this.status_id = status_id;
            }

            public String getState_name() {
                return state_name;
            }

            public void setState_name(String state_name) {
                this.state_name = state_name;
            }

            /**
             * Uses the is prefix that bean introspection allows for a primitive boolean, so the
             * property comes out as has_notify; no getHas_notify exists.
             */
            public boolean isHas_notify() {
                return has_notify;
            }

            /**
             * Overwrites the flag; nothing else in the element changes with it.
             */
            public void setHas_notify(boolean has_notify) {
                this.has_notify = has_notify;
            }

            /**
             * Returns ProductBeanXXX, which has no getModel, so a reader after the model's name
             * finds only getModel_id here.
             */
            public ProductBeanXXX getProduct() {
                return product;
            }

            public void setProduct(ProductBeanXXX product) {
                this.product = product;
            }

            public ProjectBeanXXX getProject() {
                return project;
            }

            public void setProject(ProjectBeanXXX project) {
                this.project = project;
            }

            public int getBidder_number() {
                return bidder_number;
            }

            public void setBidder_number(int bidder_number) {
                this.bidder_number = bidder_number;
            }

            public List<HeadersBeanXXXX> getHeaders() {
                return headers;
            }

            public void setHeaders(List<HeadersBeanXXXX> headers) {
                this.headers = headers;
            }

            public List<DetailPicsBeanXXX> getDetail_pics() {
                return detail_pics;
            }

            public void setDetail_pics(List<DetailPicsBeanXXX> detail_pics) {
                this.detail_pics = detail_pics;
            }

            public List<?> getBiddings() {
                return biddings;
            }

            public void setBiddings(List<?> biddings) {
                this.biddings = biddings;
            }

            /**
             * Differs from ProductBeanXX in five places: model_id, description and publish_time
             * are Object instead of int or String, reason is Object instead of String, and there
             * is no model field at all. origin remains, typed OriginBeanXXX.
             */
            public static class ProductBeanXXX {

                private int id;
                private String name;
                private int brand_id;
                private String brand_chinese_name;
                private String brand_english_name;
                private int category_first_id;
                private String category_first_name;
                private int category_second_id;
                private String category_second_name;
                private int depreciation_rate;
                private int origin_id;
                /**
                 * Object rather than int, so an unset model_id reads null, not 0; a reader needing
                 * the number must check instanceof Number and unbox.
                 */
                private Object model_id;
                private String size;
                private String if_box;
                private String if_id;
                private String if_receipt;
                private String agent;
                private String examiner;
                private int sale_price;
                private int recycle_price;
                private int suggest_price;
                private String source_info;
                /**
                 * Object here but String in every other product variant.
                 */
                private Object description;
                private String productID_sale;
                private int creator_id;
                private String creator_name;
                private int number;
                private int status;
                private String color;
                /**
                 * Object, while ModelBean and its copies keep publish_time as a String.
                 */
                private Object publish_time;
                private int verifier_id;
                private String verifier_name;
                /**
                 * Object, as in ProductBean and ProductBeanX.
                 */
                private Object reason;
                private String created_date;
                private int owner_type;
                private Object rate;
                /**
                 * The only nested object on this product type; origin_id is stored separately and
                 * not checked against it.
                 */
                private OriginBeanXXX origin;

                public int getId() {
                    return id;
                }

                public void setId(int id) {
                    this.id = id;
                }

                public String getName() {
                    return name;
                }

                public void setName(String name) {
                    this.name = name;
                }

                public int getBrand_id() {
                    return brand_id;
                }

                public void setBrand_id(int brand_id) {
                    this.brand_id = brand_id;
                }

                public String getBrand_chinese_name() {
                    return brand_chinese_name;
                }

                public void setBrand_chinese_name(String brand_chinese_name) {
                    this.brand_chinese_name = brand_chinese_name;
                }

                public String getBrand_english_name() {
                    return brand_english_name;
                }

                public void setBrand_english_name(String brand_english_name) {
                    this.brand_english_name = brand_english_name;
                }

                public int getCategory_first_id() {
                    return category_first_id;
                }

                public void setCategory_first_id(int category_first_id) {
                    this.category_first_id = category_first_id;
                }

                public String getCategory_first_name() {
                    return category_first_name;
                }

                public void setCategory_first_name(String category_first_name) {
                    this.category_first_name = category_first_name;
                }

                public int getCategory_second_id() {
                    return category_second_id;
                }

                public void setCategory_second_id(int category_second_id) {
                    this.category_second_id = category_second_id;
                }

                public String getCategory_second_name() {
                    return category_second_name;
                }

                public void setCategory_second_name(String category_second_name) {
                    this.category_second_name = category_second_name;
                }

                public int getDepreciation_rate() {
                    return depreciation_rate;
                }

                public void setDepreciation_rate(int depreciation_rate) {
                    this.depreciation_rate = depreciation_rate;
                }

                public int getOrigin_id() {
                    return origin_id;
                }

                public void setOrigin_id(int origin_id) {
                    this.origin_id = origin_id;
                }

                /**
                 * Returns Object. If it holds an Integer 42, ((Number) getModel_id()).intValue()
                 * gives 42; if it holds null, that same cast succeeds but intValue throws
                 * NullPointerException, so test for null first.
                 */
                public Object getModel_id() {
                    return model_id;
                }

                public void setModel_id(Object model_id) {
                    this.model_id = model_id;
                }

                public String getSize() {
                    return size;
                }

                public void setSize(String size) {
                    this.size = size;
                }

                public String getIf_box() {
                    return if_box;
                }

                public void setIf_box(String if_box) {
                    this.if_box = if_box;
                }

                public String getIf_id() {
                    return if_id;
                }

                public void setIf_id(String if_id) {
                    this.if_id = if_id;
                }

                public String getIf_receipt() {
                    return if_receipt;
                }

                public void setIf_receipt(String if_receipt) {
                    this.if_receipt = if_receipt;
                }

                public String getAgent() {
                    return agent;
                }

                public void setAgent(String agent) {
                    this.agent = agent;
                }

                public String getExaminer() {
                    return examiner;
                }

                public void setExaminer(String examiner) {
                    this.examiner = examiner;
                }

                public int getSale_price() {
                    return sale_price;
                }

                public void setSale_price(int sale_price) {
                    this.sale_price = sale_price;
                }

                public int getRecycle_price() {
                    return recycle_price;
                }

                public void setRecycle_price(int recycle_price) {
                    this.recycle_price = recycle_price;
                }

                public int getSuggest_price() {
                    return suggest_price;
                }

                public void setSuggest_price(int suggest_price) {
                    this.suggest_price = suggest_price;
                }

                public String getSource_info() {
                    return source_info;
                }

                public void setSource_info(String source_info) {
                    this.source_info = source_info;
                }

                /**
                 * Returns Object; a reader printing it gets whatever toString the stored type
                 * provides, or a NullPointerException if it calls toString on null.
                 */
                public Object getDescription() {
                    return description;
                }

                public void setDescription(Object description) {
                    this.description = description;
                }

                public String getProductID_sale() {
                    return productID_sale;
                }

                public void setProductID_sale(String productID_sale) {
                    this.productID_sale = productID_sale;
                }

                public int getCreator_id() {
                    return creator_id;
                }

                public void setCreator_id(int creator_id) {
                    this.creator_id = creator_id;
                }

                public String getCreator_name() {
                    return creator_name;
                }

                public void setCreator_name(String creator_name) {
                    this.creator_name = creator_name;
                }

                public int getNumber() {
                    return number;
                }

                public void setNumber(int number) {
                    this.number = number;
                }

                public int getStatus() {
                    return status;
                }

                public void setStatus(int status) {
                    this.status = status;
                }

                public String getColor() {
                    return color;
                }

                public void setColor(String color) {
                    this.color = color;
                }

                /**
                 * Untyped, unlike the String publish_time on ModelBean; parsing it as a time needs
                 * a type check first.
                 */
                public Object getPublish_time() {
                    return publish_time;
                }

                public void setPublish_time(Object publish_time) {
                    this.publish_time = publish_time;
                }

                public int getVerifier_id() {
                    return verifier_id;
                }

                public void setVerifier_id(int verifier_id) {
                    this.verifier_id = verifier_id;
                }

                public String getVerifier_name() {
                    return verifier_name;
                }

                public void setVerifier_name(String verifier_name) {
                    this.verifier_name = verifier_name;
                }

                public Object getReason() {
                    return reason;
                }

                public void setReason(Object reason) {
                    this.reason = reason;
                }

                public String getCreated_date() {
                    return created_date;
                }

                public void setCreated_date(String created_date) {
                    this.created_date = created_date;
                }

                public int getOwner_type() {
                    return owner_type;
                }

                public void setOwner_type(int owner_type) {
                    this.owner_type = owner_type;
                }

                public Object getRate() {
                    return rate;
                }

                public void setRate(Object rate) {
                    this.rate = rate;
                }

                public OriginBeanXXX getOrigin() {
                    return origin;
                }

                public void setOrigin(OriginBeanXXX origin) {
                    this.origin = origin;
                }

                /**
                 * Same three fields as OriginBean, for ProductBeanXXX.origin.
                 */
                public static class OriginBeanXXX {

                    private int id;
                    private String name;
                    private String created_date;

                    public int getId() {
                        return id;
                    }

                    public void setId(int id) {
                        this.id = id;
                    }

                    public String getName() {
                        return name;
                    }

                    public void setName(String name) {
                        this.name = name;
                    }

                    public String getCreated_date() {
                        return created_date;
                    }

                    public void setCreated_date(String created_date) {
                        this.created_date = created_date;
                    }
                }
            }

            /**
             * Same thirteen fields as ProjectBean, attached to NotyetBean.project.
             */
            public static class ProjectBeanXXX {

                private int id;
                private String title;
                private String description;
                private String website;
                /**
                 * An int, while NotyetBean.detailpic_id is a String.
                 */
                private int detailpic_id;
                private int charity_id;
                private String charity_name;
                private int exchange_rate;
                private int state_id;
                private int receive_total;
                private String created_date;
                private int charity_pic_id;
                private String charity_pic_path;

                public int getId() {
                    return id;
                }

                public void setId(int id) {
                    this.id = id;
                }

                public String getTitle() {
                    return title;
                }

                public void setTitle(String title) {
                    this.title = title;
                }

                public String getDescription() {
                    return description;
                }

                public void setDescription(String description) {
                    this.description = description;
                }

                public String getWebsite() {
                    return website;
                }

                public void setWebsite(String website) {
                    this.website = website;
                }

                public int getDetailpic_id() {
                    return detailpic_id;
                }

                public void setDetailpic_id(int detailpic_id) {
                    this.detailpic_id = detailpic_id;
                }

                public int getCharity_id() {
                    return charity_id;
                }

                public void setCharity_id(int charity_id) {
                    this.charity_id = charity_id;
                }

                public String getCharity_name() {
                    return charity_name;
                }

                public void setCharity_name(String charity_name) {
                    this.charity_name = charity_name;
                }

                public int getExchange_rate() {
                    return exchange_rate;
                }

                public void setExchange_rate(int exchange_rate) {
                    this.exchange_rate = exchange_rate;
                }

                public int getState_id() {
                    return state_id;
                }

                public void setState_id(int state_id) {
                    this.state_id = state_id;
                }

                public int getReceive_total() {
                    return receive_total;
                }

                public void setReceive_total(int receive_total) {
                    this.receive_total = receive_total;
                }

                public String getCreated_date() {
                    return created_date;
                }

                public void setCreated_date(String created_date) {
                    this.created_date = created_date;
                }

                public int getCharity_pic_id() {
                    return charity_pic_id;
                }

                public void setCharity_pic_id(int charity_pic_id) {
                    this.charity_pic_id = charity_pic_id;
                }

                public String getCharity_pic_path() {
                    return charity_pic_path;
                }

                public void setCharity_pic_path(String charity_pic_path) {
                    this.charity_pic_path = charity_pic_path;
                }
            }

            /**
             * Same field types as HeadersBeanX: int id, image_type and campaign_id, Object for the
             * other four ids.
             */
            public static class HeadersBeanXXXX {

                private int id;
                private String path;
                private int image_type;
                private Object product_id;
                /**
                 * Primitive int; 0 when unset.
                 */
                private int campaign_id;
                private Object project_id;
                private Object charity_id;
                private Object user_id;
                private String created_date;

                public int getId() {
                    return id;
                }

                public void setId(int id) {
                    this.id = id;
                }

                public String getPath() {
                    return path;
                }

                public void setPath(String path) {
                    this.path = path;
                }

                public int getImage_type() {
                    return image_type;
                }

                public void setImage_type(int image_type) {
                    this.image_type = image_type;
                }

                public Object getProduct_id() {
                    return product_id;
                }

                public void setProduct_id(Object product_id) {
                    this.product_id = product_id;
                }

                public int getCampaign_id() {
                    return campaign_id;
                }

                public void setCampaign_id(int campaign_id) {
                    this.campaign_id = campaign_id;
                }

                public Object getProject_id() {
                    return project_id;
                }

                public void setProject_id(Object project_id) {
                    this.project_id = project_id;
                }

                public Object getCharity_id() {
                    return charity_id;
                }

                public void setCharity_id(Object charity_id) {
                    this.charity_id = charity_id;
                }

                public Object getUser_id() {
                    return user_id;
                }

                public void setUser_id(Object user_id) {
                    this.user_id = user_id;
                }

                public String getCreated_date() {
                    return created_date;
                }

                public void setCreated_date(String created_date) {
                    this.created_date = created_date;
                }
            }

            /**
             * Same types as DetailPicsBean; every relational id is Object.
             */
            public static class DetailPicsBeanXXX {

                private int id;
                private String path;
                private int image_type;
                private Object product_id;
                /**
                 * Object here, where HeadersBeanXXXX declares campaign_id as int.
                 */
                private Object campaign_id;
                private Object project_id;
                private Object charity_id;
                private Object user_id;
                private String created_date;

                public int getId() {
                    return id;
                }

                public void setId(int id) {
                    this.id = id;
                }

                public String getPath() {
                    return path;
                }

                public void setPath(String path) {
                    this.path = path;
                }

                public int getImage_type() {
                    return image_type;
                }

                public void setImage_type(int image_type) {
                    this.image_type = image_type;
                }

                public Object getProduct_id() {
                    return product_id;
                }

                public void setProduct_id(Object product_id) {
                    this.product_id = product_id;
                }

                /**
                 * Returns Object; null when unset.
                 */
                public Object getCampaign_id() {
                    return campaign_id;
                }

                public void setCampaign_id(Object campaign_id) {
                    this.campaign_id = campaign_id;
                }

                public Object getProject_id() {
                    return project_id;
                }

                public void setProject_id(Object project_id) {
                    this.project_id = project_id;
                }

                public Object getCharity_id() {
                    return charity_id;
                }

                public void setCharity_id(Object charity_id) {
                    this.charity_id = charity_id;
                }

                public Object getUser_id() {
                    return user_id;
                }

                public void setUser_id(Object user_id) {
                    this.user_id = user_id;
                }

                public String getCreated_date() {
                    return created_date;
                }

                /**
                 * Stores the text as given; no date parsing or format check happens.
                 */
                public void setCreated_date(String created_date) {
                    this.created_date = created_date;
                }
            }
        }
    }
}
