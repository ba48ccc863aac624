CREATE TABLE IF NOT EXISTS user_attributes (
    id TEXT NOT NULL PRIMARY KEY,
    email TEXT,
    first_name TEXT,
    last_name TEXT,
    display_name TEXT,
    notes TEXT,
    phone_number TEXT,
    mobile_number TEXT,
    street_address TEXT,
    city TEXT,
    postal_code TEXT,
    country TEXT,
    job_title TEXT,
    department TEXT,
    company TEXT,
    employee_id TEXT,
    photo TEXT
);

CREATE TABLE IF NOT EXISTS group_attributes (
    id TEXT NOT NULL PRIMARY KEY,
    email TEXT,
    name TEXT,
    member_ids TEXT
);
