-- Database functions that the native SQL of the BOs calls. BO runs this file when the persistence unit starts,
-- after the tables are made; every function is CREATE OR REPLACE.

-- Removes the accents of Portuguese text; case is kept.
CREATE OR REPLACE FUNCTION unaccent_string(text) RETURNS text AS $$
	SELECT translate($1,
		'áàâãäéèêëíìîïóòôõöúùûüçñÁÀÂÃÄÉÈÊËÍÌÎÏÓÒÔÕÖÚÙÛÜÇÑ',
		'aaaaaeeeeiiiiooooouuuucnAAAAAEEEEIIIIOOOOOUUUUCN');
$$ LANGUAGE sql IMMUTABLE;
