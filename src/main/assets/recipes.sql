CREATE TABLE table_category (table_name TEXT PRIMARY KEY, category TEXT);
CREATE TABLE recipes (id INTEGER PRIMARY KEY, name TEXT, image_name TEXT, rating TEXT, review_count INTEGER,
    summary TEXT, details TEXT, table_name TEXT, subcat TEXT);
CREATE TABLE nutrients (recipe_id INTEGER, name TEXT, amount TEXT);
CREATE TABLE favourites (term_id INTEGER, term_name TEXT, image_name TEXT, table_name TEXT, category TEXT,
    view_type TEXT, synced INTEGER, PRIMARY KEY (term_id, table_name));
INSERT INTO table_category VALUES ('Recipes', 'food');
INSERT INTO recipes VALUES (1, 'hummus', 'hummus.png', '4.5', 12, 'A smooth dip of chickpeas and tahini.',
    'Blend cooked chickpeas with tahini, lemon juice, garlic and salt. Serve with olive oil.', 'Recipes', 'mezze');
INSERT INTO recipes VALUES (2, 'tabbouleh', 'tabbouleh.png', NULL, 0, 'A parsley salad with bulgur.',
    'Chop parsley, mint, tomato and onion. Mix with soaked bulgur, lemon juice and olive oil.', 'Recipes', 'mezze');
INSERT INTO recipes VALUES (3, 'baba_ghanoush', 'baba_ghanoush.png', '4', 5, 'A smoky aubergine dip.',
    'Roast aubergines, peel them and mash with tahini, lemon juice and garlic.', 'Recipes', 'mezze');
INSERT INTO recipes VALUES (4, 'kibbeh', 'kibbeh.png', '4.8', 20, 'Fried shells of bulgur and lamb.',
    'Knead bulgur with minced lamb, fill with spiced meat and pine nuts, then fry.', 'Recipes', 'main_dishes');
INSERT INTO recipes VALUES (5, 'shish_tawook', 'shish_tawook.png', '3.5', 8, 'Grilled chicken skewers.',
    'Marinate chicken in yoghurt, garlic and lemon, thread on skewers and grill.', 'Recipes', 'main_dishes');
INSERT INTO nutrients VALUES (1, 'Calories', '166 kcal'), (1, 'Protein', '8 g'), (1, 'Fat', '10 g'),
    (2, 'Calories', '120 kcal'), (2, 'Protein', '3 g'), (2, 'Fat', '7 g'),
    (3, 'Calories', '130 kcal'), (3, 'Protein', '2 g'), (3, 'Fat', '11 g'),
    (4, 'Calories', '320 kcal'), (4, 'Protein', '18 g'), (4, 'Fat', '17 g'),
    (5, 'Calories', '250 kcal'), (5, 'Protein', '30 g'), (5, 'Fat', '12 g');
