-- Stand-in for the scale's own database "cuora" (a scale is a device and is not rebuilt here).
-- Only the tables and columns the importer reads or writes: the configuration tables that
-- ConfigSynchronizer copies, and the sections, groups, products, prices, nutrition rows and
-- images that FileLoader writes through FoodProduct and ProductRecord.
-- stubs/scales.sh runs this file on every start, so it must stay re-runnable (IF NOT EXISTS;
-- a column added later goes in as ALTER TABLE ... ADD COLUMN IF NOT EXISTS).

-- ---------------------------------------------------------------- configuration (ConfigSynchronizer)
CREATE TABLE IF NOT EXISTS barcode_format (
    barcodetype  varchar(20),
    producttype  varchar(20),
    isactive     char(1) DEFAULT 'Y',
    created      timestamp DEFAULT now(),
    createdby    varchar(60),
    updated      timestamp DEFAULT now(),
    updatedby    varchar(60),
    field_a      varchar(20),
    cantidad_a   integer,
    value_a      varchar(60),
    field_b      varchar(20),
    cantidad_b   integer,
    value_b      varchar(60),
    field_c      varchar(20),
    cantidad_c   integer,
    value_c      varchar(60),
    field_d      varchar(20),
    cantidad_d   integer,
    value_d      varchar(60)
);

-- image_id is the key the advertising/setup copies rely on (their upsert catches unique_violation).
-- FileLoader writes product images here too (image_id = product code).
CREATE TABLE IF NOT EXISTS image (
    image_id           varchar(60) PRIMARY KEY,
    isactive           char(1) DEFAULT 'Y',
    created            timestamp DEFAULT now(),
    createdby          varchar(60),
    updated            timestamp DEFAULT now(),
    updatedby          varchar(60),
    "name"             varchar(255),
    imageurl           varchar(255),
    binarydata         bytea,
    width              integer,
    height             integer,
    isproducticon      char(1) DEFAULT 'N',
    isproductimage     char(1) DEFAULT 'N',
    issupplierimage    char(1) DEFAULT 'N',
    isrsiimage         char(1) DEFAULT 'N',
    mimetype           varchar(60),
    isadvertisingimage char(1) DEFAULT 'N',
    iscompanyimage     char(1) DEFAULT 'N',
    ispreserveimage    char(1) DEFAULT 'N'
);

CREATE TABLE IF NOT EXISTS advertising (
    advertising_id   varchar(60) PRIMARY KEY,
    isactive         char(1) DEFAULT 'Y',
    created          timestamp DEFAULT now(),
    createdby        varchar(60),
    updated          timestamp DEFAULT now(),
    updatedby        varchar(60),
    "name"           varchar(255),
    advertising      varchar(2000),
    isproductmsgonly char(1),
    isdefault        char(1),
    ismedia          char(1),
    media_url        varchar(255),
    image_id         varchar(60),
    profile_id       varchar(60)
);

CREATE TABLE IF NOT EXISTS setup (
    id           varchar(60) PRIMARY KEY,
    param        varchar(255),
    value_int    integer,
    value_string varchar(2000),
    value_double double precision,
    comentarios  varchar(2000)
);

CREATE TABLE IF NOT EXISTS label_format (
    label_format_id varchar(60) PRIMARY KEY,
    isactive        char(1) DEFAULT 'Y',
    created         timestamp DEFAULT now(),
    createdby       varchar(60),
    updated         timestamp DEFAULT now(),
    updatedby       varchar(60),
    "name"          varchar(255),
    "template"      text,
    "type"          varchar(10)
);

CREATE TABLE IF NOT EXISTS labels (
    labels_id         varchar(60) PRIMARY KEY,
    isactive          char(1) DEFAULT 'Y',
    created           timestamp DEFAULT now(),
    createdby         varchar(60),
    updated           timestamp DEFAULT now(),
    updatedby         varchar(60),
    label_format_w_di varchar(60),
    label_format_w_pp varchar(60),
    label_format_u_di varchar(60),
    label_format_u_pp varchar(60),
    label_format_w_co varchar(60),
    label_format_w_es varchar(60)
);

-- ---------------------------------------------------------------- import (FileLoader)
-- Sections and groups are upserted by number, or (SYSTEL, SYSTEL_DB, SICAR) found or added by name
-- with the next free number.
CREATE TABLE IF NOT EXISTS section (
    section_id bigint PRIMARY KEY,
    "name"     varchar(255)
);

CREATE TABLE IF NOT EXISTS product_group (
    group_id bigint PRIMARY KEY,
    "name"   varchar(255)
);

-- Parameter order of FoodProduct.addProductBatch / executeSimpleInsert and
-- ProductRecord.writeProductRow / addProductBatch:
-- 1 product_id, 2 code, 3 name, 4 saletype, 5 section_id, 6 description, 7 printvalidity,
-- 8 validitydays, 9 unitcode, 10 tare, 11 ingredients, 12 allergens,
-- then 13 extraflag (COTO: label_format_id), 14 comment (COTO: label_format_id2),
-- 15 isactive (SYSTEL, SYSTEL_DB, ANONIMA: shortname, 16 detail, 17 isactive, 18 group_id,
-- 19 extracode, 20 nutritionmode, 21 extratext).
-- ProductRecord.writeProductRow instead: 13 extratext, 14 detail (CAMPEXT1), 15 comment (CONSERVA).
CREATE TABLE IF NOT EXISTS product (
    product_id       bigint PRIMARY KEY,
    code             varchar(60),
    "name"           varchar(255),
    saletype         integer,
    section_id       bigint,
    description      varchar(2000),
    printvalidity    char(1),
    validitydays     integer,
    unitcode         varchar(10),
    tare             double precision,
    ingredients      varchar(4000),
    allergens        varchar(2000),
    extraflag        varchar(10),
    "comment"        varchar(2000),
    isactive         char(1) DEFAULT 'Y',
    shortname        varchar(2000),
    detail           varchar(2000),
    group_id         bigint,
    extracode        varchar(60),
    nutritionmode    varchar(10),
    extratext        varchar(2000),
    label_format_id  varchar(60),
    label_format_id2 varchar(60)
);

-- One row per price list ("lst1", "lst2") and product; updatedby is "Impo-" + the importer version.
CREATE TABLE IF NOT EXISTS product_price (
    pricelist_id varchar(10),
    product_id   bigint,
    price        double precision,
    updatedby    varchar(60),
    PRIMARY KEY (pricelist_id, product_id)
);

-- Nutrition label lines of a product, in the order written (nutrition_id); the product's rows are
-- deleted before it is written again.
-- Parameters: 1 product_id, 2 valuetext, 3 caption, 4 columnno, 5 tablecode, 6 format.
CREATE TABLE IF NOT EXISTS nutrition (
    nutrition_id bigserial PRIMARY KEY,
    product_id   bigint,
    valuetext    varchar(2000),
    caption      varchar(255),
    columnno     integer,
    tablecode    varchar(10),
    format       integer
);
CREATE INDEX IF NOT EXISTS nutrition_product ON nutrition (product_id);
